/*
 * Receives the placemark of a tapped coordinate on the UI thread and passes it to the layer to
 * load as a favourite place.
 */
package listeners;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Map.Layers.FavoritePlaces.FavoritePlacesLayer;

/** The place found at a tapped coordinate becomes a favourite place of the layer. */
public final class FavoritePlaceGeocodeCallback implements UIThreadAPICallback<Placemark> {
    public final FavoritePlacesLayer layer;

    public FavoritePlaceGeocodeCallback(FavoritePlacesLayer layer) {
        this.layer = layer;
    }

    @Override
    public void onResponse(Placemark placemark) {
        // A layer with no map has been removed meanwhile, so the placemark is dropped instead of
        // loaded.
        if (layer.getMap() != null) {
            layer.loadFavoritePlace(placemark);
        }
    }

    /**
     * A failed lookup adds nothing and shows nothing to the user.
     */
    @Override
    public void onError(Error error) {
    }
}
