/*
 * Style callback that waits for the map style to load and then runs one layer-specific setup step,
 * chosen by an integer kind code, on the stored layer. Kind 0 adds the METAR pin images, 1 adds
 * the buoy layers, 2 adds the earthquake layer and 3 initializes the METAR symbol manager. Any
 * other value removes stale alert polygon layers.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import com.bradanor.velocityweather.Mapbox.Layers.Buoys.BuoysLayer;
import com.bradanor.velocityweather.Mapbox.Layers.Earthquakes.EarthquakesLayer;
import com.bradanor.velocityweather.Mapbox.Layers.MetarPin.MetarPinLayer;
import com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons.AlertPolygonsLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.mapbox.mapboxsdk.maps.Style;

public final class LayerStyleLoader implements Style.OnStyleLoaded {
    /**
     * Selects the branch; the layer given to the constructor must be the class that branch casts
     * to, or the cast throws ClassCastException.
     */
    public final int kind;
    public final MapboxLayer layer;

    public LayerStyleLoader(MapboxLayer layer, int kind) {
        this.kind = kind;
        this.layer = layer;
    }

    @Override
    public final void onStyleLoaded(Style style) {
        switch (this.kind) {
            default: {
                AlertPolygonsLayer.removeStaleLayers((AlertPolygonsLayer)this.layer, style);
                return;
            }
            case 3: {
                MetarPinLayer.initSymbolManager((MetarPinLayer)this.layer, style);
                return;
            }
            case 2: {
                EarthquakesLayer.addLayerToStyle((EarthquakesLayer)this.layer, style);
                return;
            }
            case 1: {
                BuoysLayer.addLayersToStyle((BuoysLayer)this.layer, style);
                return;
            }
            case 0:
        }
        // Kind 0 has no body inside the switch and falls out of it to reach this call.
        MetarPinsLayer.addPinImages((MetarPinsLayer)this.layer, style);
    }
}
