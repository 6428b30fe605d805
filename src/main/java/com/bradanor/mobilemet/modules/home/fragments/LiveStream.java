/*
 * Lists the live streams held by SybeMexConfig and plays the one tapped. When its view is created
 * it registers itself as the config's livestreamCallback. It shows the streams at once if they are
 * loaded, and otherwise starts a ConfigBackgroundRunnable thread; onLivestreamUpdated later
 * reposts show to the main thread. A tap selects the JSON entry at the same position, since the
 * titles are added in array order. It then either starts the intent that VideoActivityHelper
 * builds or, once per screen instance, opens the picture-in-picture settings first.
 */
package com.bradanor.mobilemet.modules.home.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.VideoActivityHelper;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.config.models.pages.MediaPageModel;
import com.bradanor.mobilemet.utils.BlueConicManager;
import com.bradanor.mobilemet.utils.config.LivestreamCallback;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.callbacks.CallbackAdapter;
import app.config.ConfigBackgroundRunnable;

/**
 * The media tab: the live streams of the app's config (the livestreams file that the config
 * downloads). A tapped stream plays in picture-in-picture where the user allows it (asked once),
 * else full screen.
 */
public class LiveStream extends Fragment implements LivestreamCallback {
    /** The context of the activity that hosts this screen. */
    public Context hostContext;
    /**
     * Starts as an empty array so the list and the tap handler have something before show runs;
     * each show replaces it whole.
     */
    private JsonArray streams = new JsonArray();
    private JsonObject selected;
    /**
     * Set before the settings screen opens. After that, taps play at once even without the
     * permission, passing the permission check's false result to the video intent.
     */
    private boolean pipAsked;
    private ArrayAdapter<String> titles;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Registered in a field initializer so the launcher exists before the fragment is created, as
     * the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> pipSettings = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new CallbackAdapter(this, 20));

    public LiveStream() {
        super(R.layout.live_streams);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set in onAttach, before onViewCreated runs, because the adapter, the config lookups and
        // the launches below all need a Context.
        hostContext = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        MediaPageModel page = (MediaPageModel) SybeMexConfig.getPage(this);
        new BlueConicManager(requireActivity()).putEvent("media_view", new CallbackAdapter(page, 19));
        titles = new ArrayAdapter<>(hostContext, android.R.layout.simple_list_item_1);
        ListView list = view.findViewById(R.id.streamList);
        list.setEmptyView(view.findViewById(R.id.streamsEmpty));
        list.setAdapter(titles);
        list.setOnItemClickListener((parent, item, position, id) -> {
            selected = streams.get(position).getAsJsonObject();
            // The permission check comes first, so pipAsked only matters while the permission is
            // still missing.
            if (VideoActivityHelper.checkPipPermission(hostContext) || pipAsked) {
                launchVideoActivity();
            } else {
                pipAsked = true;
                pipSettings.launch(VideoActivityHelper.getPipSettingsIntent(hostContext));
            }
        });
        SybeMexConfig config = SybeMexConfig.getInstance(hostContext);
        // Registered before the check below, so an update from the background load is not missed.
        config.livestreamCallback = this;
        if (config.livestreams != null) {
            show();
        } else {
            new Thread(new ConfigBackgroundRunnable(config, hostContext.getApplicationContext(), 0)).start();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SybeMexConfig config = SybeMexConfig.getInstance(hostContext);
        // Clears the callback only if no other LiveStream has replaced it since.
        if (config.livestreamCallback == this) config.livestreamCallback = null;
    }

    @Override
    public void onLivestreamUpdated() {
        // Posted to the main looper because the adapter must be changed on the UI thread. The null
        // view check drops updates that arrive after onDestroyView.
        handler.post(() -> {
            if (getView() != null) show();
        });
    }

    private void show() {
        SybeMexConfig config = SybeMexConfig.getInstance(hostContext);
        // Expects livestreams to be a JSON object with a "livestreams" array of objects carrying
        // "title", and "url" for playback. A null value shows the empty view.
        streams = config.livestreams == null ? new JsonArray() : config.livestreams.getAsJsonObject().getAsJsonArray("livestreams");
        titles.clear();
        // ArrayAdapter.add notifies the list after each item by default, so the list refreshes as
        // the titles go in.
        for (int i = 0; i < streams.size(); i++) titles.add(streams.get(i).getAsJsonObject().get("title").getAsString());
    }

    /** Plays the tapped stream: in picture-in-picture where allowed, else full screen. */
    public void launchVideoActivity() {
        VideoActivityHelper.NavigateModel stream = new VideoActivityHelper.NavigateModel(
                selected.get("title").getAsString(), selected.get("url").getAsString(), null);
        hostContext.startActivity(VideoActivityHelper.getVideoActivityIntent(hostContext,
                VideoActivityHelper.checkPipPermission(hostContext), false, stream, TabController.TabType.STD_MEDIA));
    }
}
