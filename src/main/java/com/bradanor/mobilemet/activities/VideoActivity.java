/*
 * Reads everything from the launching intent: title, stream URL, an optional feed, and the
 * playlist and picture-in-picture flags. The intent is kept as navigateOptions. A playlist tap
 * builds a NavigateModel for the chosen row, posts an EventRunnable of kind 8 with it to the main
 * thread, then finishes this activity. Picture-in-picture is entered from onCreate when asked and
 * from onUserLeaveHint, both through enterPip's checks.
 */
package com.bradanor.mobilemet.activities;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.SimpleCursorAdapter;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.views.rss.TabletCategoriesView;

import app.dispatch.EventRunnable;

/**
 * Plays a video of a feed or a live stream (the extras of VideoActivityHelper). With a playlist, the
 * feed's other videos are listed below the player, and tapping one opens it. Starts in
 * picture-in-picture when asked to, and goes into it when the user leaves, where that is allowed.
 */
public class VideoActivity extends AppCompatActivity {
    public final VideoActivityHelper delegate = VideoActivityHelper.INSTANCE;
    /** The options this activity was opened with, kept for the videos it opens. */
    public Intent navigateOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        navigateOptions = getIntent();
        setTitle(navigateOptions.getStringExtra(VideoActivityHelper.EXTRA_TITLE));
        VideoView video = findViewById(R.id.video);
        video.setMediaController(new MediaController(this));
        // Uri.parse throws on a null string, so EXTRA_URL must be present.
        video.setVideoURI(Uri.parse(navigateOptions.getStringExtra(VideoActivityHelper.EXTRA_URL)));
        video.start();

        String feed = navigateOptions.getStringExtra(VideoActivityHelper.EXTRA_FEED);
        // The list is shown only when the flag is set and a feed is named; otherwise it keeps the
        // visibility of the layout.
        if (navigateOptions.getBooleanExtra(VideoActivityHelper.EXTRA_PLAYLIST, false) && feed != null) {
            ListView playlist = findViewById(R.id.playlist);
            playlist.setVisibility(View.VISIBLE);
            // The cursor must have a "title" column for the rows and, for taps, a "url" column.
            playlist.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1,
                    TabletCategoriesView.items(this, feed, true), new String[]{"title"}, new int[]{android.R.id.text1}, 0));
            playlist.setOnItemClickListener((parent, view, position, id) -> {
                Cursor item = (Cursor) parent.getItemAtPosition(position);
                VideoActivityHelper.NavigateModel model = new VideoActivityHelper.NavigateModel(
                        item.getString(item.getColumnIndexOrThrow("title")), item.getString(item.getColumnIndexOrThrow("url")), feed);
                // The event is queued on the main thread, so it runs after this listener has
                // returned and finish has been called.
                new Handler(Looper.getMainLooper()).post(new EventRunnable(this, 8, model, this));
                // This activity closes once the event is queued.
                finish();
            });
        }
        // Entering here starts the activity already in picture-in-picture.
        if (navigateOptions.getBooleanExtra(VideoActivityHelper.EXTRA_PIP, false)) enterPip();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // onUserLeaveHint fires when the user leaves by Home or recents, not on back, so only
        // those exits shrink the player.
        enterPip();
    }

    private void enterPip() {
        // Skipped when the device or user does not allow it, or when already in
        // picture-in-picture, so a second call does nothing.
        if (VideoActivityHelper.checkPipPermission(this) && !isInPictureInPictureMode()) {
            // Default parameters: no aspect ratio and no source rectangle.
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
    }
}
