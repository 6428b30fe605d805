/*
 * AsyncTask that runs one config download in the background, chosen by kind, then calls each
 * matching listener on that same background thread. Kind 0 downloads the secondary splash and
 * notifies secondarySplashListeners; any other kind downloads products and notifies
 * productListeners.
 */
package app.config;

import android.content.Context;
import android.os.AsyncTask;

import com.bradanor.mobilemet.listeners.ProductDownloadListener;
import com.bradanor.mobilemet.listeners.SecondarySplashDownloadListener;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;

public final class ConfigNotifyTask extends AsyncTask {

    public final SybeMexConfig config;

    public ConfigNotifyTask(SybeMexConfig config, int kind) {
        super();
        this.kind = kind;
        this.config = config;
    }

    public final int kind;
    @Override
    public final Object doInBackground(Object[] params) {
        switch(kind) {
            default: {
                // params must be a Context[] array object with at least one element; an Object[]
                // that merely holds a Context fails this cast with ClassCastException.
                final Context androidContext = ((Context[]) params)[0];
                final SybeMexConfig config = this.config;

                // Nothing is caught here: if the download throws, the exception leaves
                // doInBackground and no listener is called.
                config.downloadProducts(androidContext);

                for (int i = 0; i < config.productListeners.size(); i++) {
                    ProductDownloadListener listener = (ProductDownloadListener) config.productListeners.get(i);
                    listener.productsDownloaded();
                }
                return null;
            }

            case 0: {
                final Context androidContext = ((Context[]) params)[0];
                final SybeMexConfig config = this.config;

                config.downloadSecondarySplash(androidContext);

                for (int i = 0; i < config.secondarySplashListeners.size(); i++) {
                    SecondarySplashDownloadListener listener = (SecondarySplashDownloadListener) config.secondarySplashListeners.get(i);
                    listener.secondarySplashDownloaded();
                }
                return null;
            }

        }
    }
}
