/*
 * Adapts an APICallback to the lightning layer's contract. A response goes straight through, and
 * any error becomes onDataNotAvailable.
 */
package lightning;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;

/** Hands the live lightning response to the layer's load callback. */
public class LoaderRequestCallback implements APICallback<APIList<LightningStrike>> {
    public final LightningStrikesContract.LoadLightningStrikesCallback callback;

    public LoaderRequestCallback(LightningStrikesContract.LoadLightningStrikesCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(APIList<LightningStrike> response) {
        // The whole APIList is handed on unfiltered, empty or not.
        callback.onLightningStrikesLoaded(response);
    }

    @Override
    public void onError(Error error) {
        // The Error's details are dropped; the layer only learns that no data came.
        callback.onDataNotAvailable();
    }
}
