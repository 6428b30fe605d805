/*
 * Runs one style change, chosen by type, once the map style is ready. Types 0 and 1 both make the
 * layer with the given id visible. Type 2 removes every source whose id contains the id. Any other
 * value removes the single source with exactly that id.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.List;

public final class StyleUpdateCallback implements Style.OnStyleLoaded {

    public final int type;
    public final String layerId;

    public StyleUpdateCallback(String layerId, int type) {
        this.type = type;
        this.layerId = layerId;
    }

    @Override
    public final void onStyleLoaded(Style style) {

        switch (type) {
            case 0:
                Layer layer = style.getLayer(layerId);

                if(layer != null)
                    layer.setProperties(PropertyFactory.visibility("visible"));

                break;
            case 1:

                Layer productLayer = style.getLayer(layerId);

                if(productLayer != null)
                    productLayer.setProperties(PropertyFactory.visibility("visible"));

                break;
            case 2:

                List<Source> sources = style.getSources();
                for (Source source : sources) {
                    // This is a substring match, so id "abc" removes both "tile_source_abc" and
                    // "tile_source_abcd".
                    if (source.getId().contains(layerId)) {
                        style.removeSource(source);
                    }
                }
                break;
            default:

                // Here the id is used as an exact source id, and a missing source is skipped.
                Source source = style.getSource(layerId);
                if (source != null) {
                    style.removeSource(source);
                }
        }
    }
}
