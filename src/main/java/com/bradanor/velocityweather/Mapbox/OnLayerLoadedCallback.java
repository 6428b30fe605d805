/*
 * Callback for loadForWidget: receives the created style source and layer, or the exception if
 * loading failed.
 */
package com.bradanor.velocityweather.Mapbox;

import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

public interface OnLayerLoadedCallback
{
	void onLayerLoaded( Source source, Layer layer );

	void onLayerLoadedError( Exception e );
}
