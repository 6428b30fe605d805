/*
 * Builds a full-screen VideoView in code with the platform's MediaController and starts playing
 * the intent's data URI at once, with no layout file.
 */
package com.bradanor.mobilemet.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/** Plays the stream of its intent's data (extra "url", type from extra "mimetype") with the platform's player. */
public class PlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        video.setMediaController(new MediaController(this));
        setContentView(video);
        video.setVideoURI(getIntent().getData());
        video.start();
    }
}
