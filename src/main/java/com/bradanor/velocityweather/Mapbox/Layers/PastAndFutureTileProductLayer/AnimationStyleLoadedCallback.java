/*
 * Applies layer changes once the map style is ready. Type 0 rebuilds the animation image source
 * and layer through PastAndFutureTileProductLayer.updateAnimationImage. Any other type re-applies
 * opacity to both the animation raster layer and the product's tile raster layer. The layer
 * creates this callback with type 0 from prepareAnimation and with type 1 from onUpdateOpacity.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import androidx.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;

public final class AnimationStyleLoadedCallback implements Style.OnStyleLoaded {

    public final int type;
    public final PastAndFutureTileProductLayer layer;

    public AnimationStyleLoadedCallback(PastAndFutureTileProductLayer layer, int type) {
        this.type = type;
        this.layer = layer;
    }

    @Override
    public final void onStyleLoaded(@NonNull Style style) {
        switch (type) {
            case 0:
                PastAndFutureTileProductLayer.updateAnimationImage(layer, style);
                break;
            default:

                // Effective opacity is the layer opacity times the map-layers opacity, for example
                // 0.5 × 0.8 = 0.4. Either layer may be absent from the style, such as the
                // animation layer before any animation or after stopAnimation removed it, so each
                // lookup is null-checked and skipped.
                RasterLayer animatedLayer = style.getLayerAs("ID_ANIMATION_LAYER_ID");
                if(animatedLayer != null) {
                    float opacity = layer.getOpacity();
                    animatedLayer.setProperties(PropertyFactory.rasterOpacity(opacity * layer.getMapLayersOpacity()));
                }

                RasterLayer productLayer = style.getLayerAs(layer.layerId);
                if(productLayer != null) {
                    float opacity = layer.getOpacity();
                    productLayer.setProperties(PropertyFactory.rasterOpacity(opacity * layer.getMapLayersOpacity()));
                }
        }
    }
}
