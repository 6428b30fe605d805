/*
 * Runs on an AsyncTask worker. It starts both API calls, blocks until each has answered or failed,
 * then returns the filled place. onPostExecute runs on the main thread and hands the place to the
 * callback only while the layer is on a map.
 */
package tasks;

import android.os.AsyncTask;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Methods.METARHelper;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.NWS.AlertArray;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Layers.FavoritePlaces.FavoritePlace;
import com.bradanor.velocityweather.Map.Layers.FavoritePlaces.FavoritePlacesLayer;

import java.util.concurrent.CountDownLatch;

import app.widget.WidgetCallbackHandler;

/**
 * Loads a favourite place's current condition and alerts at once, then hands the FavoritePlace to
 * the layer's load callback (WidgetCallbackHandler type 17) as a Consumer, on the main thread.
 */
public final class FavoritePlaceLoadTask extends AsyncTask<Void, Void, FavoritePlace> {
    public final FavoritePlacesLayer layer;
    public final WidgetCallbackHandler callback;
    public final Placemark placemark;

    public FavoritePlaceLoadTask(FavoritePlacesLayer layer, WidgetCallbackHandler callback, Placemark placemark) {
        this.layer = layer;
        this.callback = callback;
        this.placemark = placemark;
    }

    @Override
    protected FavoritePlace doInBackground(Void... params) {
        final FavoritePlace place = new FavoritePlace(placemark);
        // One count per request. Both onResponse and onError count down, so a failure still
        // releases the wait and leaves that field unset.
        final CountDownLatch loaded = new CountDownLatch(2);
        METARHelper.getMETAR(placemark.coordinate).executeAsync(new APICallback<Condition>() {
            @Override
            public void onResponse(Condition condition) {
                // Written on a callback thread. await() returning after the count-down makes this
                // write visible to the worker thread.
                place.condition = condition;
                loaded.countDown();
            }

            @Override
            public void onError(Error error) {
                loaded.countDown();
            }
        });
        VelocityWeatherAPI.nwsAlerts().getAlerts(placemark.coordinate).executeAsync(new APICallback<AlertArray>() {
            @Override
            public void onResponse(AlertArray alerts) {
                // If this request fails, place.alerts keeps whatever FavoritePlace(placemark) set
                // it to.
                place.alerts = alerts;
                loaded.countDown();
            }

            @Override
            public void onError(Error error) {
                loaded.countDown();
            }
        });
        try {
            // No timeout: a request that never calls back keeps this worker waiting.
            loaded.await();
        } catch (InterruptedException e) {
            // An interrupted wait returns null, which onPostExecute drops, so no place is added.
            return null;
        }
        // Returned even when both requests failed; the place then has only its placemark data.
        return place;
    }

    @Override
    protected void onPostExecute(FavoritePlace place) {
        // A layer taken off its map gets nothing, so markers are never added to a detached layer.
        if (place != null && layer.getMap() != null) {
            callback.accept(place);
        }
    }
}
