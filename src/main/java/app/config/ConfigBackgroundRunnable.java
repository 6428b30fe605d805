/*
 * Runs one of two config refresh jobs on whatever thread executes it, chosen by kind. Kind 0 tries
 * to fetch the livestreams file, loads livestreams from the config, and fires the livestream
 * callback whether or not loading threw. Any other kind downloads and then loads the UI, notifies
 * each registered UI listener, and clears the config's refreshingUI flag at the end.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.listeners.UIDownloadListener;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.utils.config.LivestreamCallback;

public final class ConfigBackgroundRunnable implements Runnable {

    public final Context context;
    public final SybeMexConfig config;

    /**
     * Kind is fixed at construction; run() treats 0 as the livestream job and every other value as
     * the UI job.
     */
    public ConfigBackgroundRunnable(SybeMexConfig config, Context context, int kind) {
        this.kind = kind;
        this.config = config;
        this.context = context;
    }

    public final int kind;
    @Override
    public final void run() {
        switch(kind) {
            default: {
                Context androidCtx = context;
                SybeMexConfig config = this.config;
                try {
                    config.downloadUi(androidCtx);
                    // Loading runs only if downloadUi returned normally; if either step throws, no
                    // UI listener is notified.
                    config.loadUi(androidCtx);

                    for(int i = 0; i < config.uiListeners.size(); i++) {
                        UIDownloadListener listener = (UIDownloadListener)config.uiListeners.get(i);
                        listener.uiDownloaded();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared in finally, so the flag drops even when the download, the load or a
                    // listener throws.
                    config.refreshingUI = false;
                }

                break;
            }

            case 0: {
                Context androidCtx = context;
                SybeMexConfig config = this.config;
                // Download Livestreams
                try {
                    try {
                        final String livestreamsURL = androidCtx.getString(R.string.livestreamsUrl);

                        // An empty resource string, or one that is not http or https, skips the
                        // fetch; loadLivestreams still runs afterwards.
                        if (!TextUtils.isEmpty(livestreamsURL) &&
                                (URLUtil.isHttpUrl(livestreamsURL) || URLUtil.isHttpsUrl(livestreamsURL))) {
                            // Utilize the live.json.tmp file
                            Util.fetchRemoteLivestreamsFile(androidCtx, livestreamsURL,
                                                            "live.json.tmp", "live.json.tmp");
                        }
                    } catch (Exception e) {
                        Log.e("SybeMexConfig", "Error downloading livestreams", e);
                    }
                    // Runs even when the fetch failed, because the inner catch only logs.
                    config.loadLivestreams(androidCtx);

                    LivestreamCallback callback = config.livestreamCallback;
                    if (callback != null) {
                        callback.onLivestreamUpdated();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // The callback also fires on failure; if onLivestreamUpdated itself threw
                    // inside the try, it is invoked a second time here.
                    LivestreamCallback callback = config.livestreamCallback;
                    if (callback != null) {
                        callback.onLivestreamUpdated();
                    }
                }

                break;
            }

        }
    }
}
