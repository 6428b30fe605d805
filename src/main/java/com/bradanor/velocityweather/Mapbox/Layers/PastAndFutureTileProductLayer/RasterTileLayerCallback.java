/*
 * Turns a loaded product instance into a Mapbox raster source and layer for the past/future tile
 * product layer, then hands both to the loaded callback. Once an instance arrives, it records its
 * times on the layer's product loader, builds a signed TMS tile URL from the layer's product code,
 * configuration and time, and sets the layer's opacity. When no data is available, it reports an
 * error to the same callback instead.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.IAPIClient;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;
import com.bradanor.velocityweather.Mapbox.OnLayerLoadedCallback;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import java.util.Locale;

public final class RasterTileLayerCallback implements CustomTileProductInstancesLoader.ProductInstanceCallback {
    public final PastAndFutureTileProductLayer layer;
    public final OnLayerLoadedCallback loadedCallback;

    public RasterTileLayerCallback(PastAndFutureTileProductLayer layer, OnLayerLoadedCallback loadedCallback) {
        this.layer = layer;
        this.loadedCallback = loadedCallback;
    }

    @Override
    public final void onDataNotAvailable() {
        loadedCallback.onLayerLoadedError(new Exception("ProductInstance: onDataNotAvailable"));
    }

    @Override
    public final void onInstanceLoaded(ProductInstance instance, String issuedTime) {
        // The loader's timestamp and issued time are updated before the URL is built, so they
        // match the tiles this layer will request.
        layer.productLoader.setTimestamp(instance.time);
        layer.productLoader.setForecastIssuedTime(issuedTime);
        String validTime = instance.time;

        IAPIClient apiClient = SDKConfiguration.getAPIClient();
        String host = SDKConfiguration.getAPIHostController().get();
        String url = String.format(Locale.US, "tms/1.0.0/%s+%s+",
                layer.productCode,
                layer.productConfig);
        // The issue time, when given, takes the valid time's place in the tile path
        url = url + (issuedTime != null ? issuedTime : validTime) + "/{z}/{x}/{y}.png";
        APIParameters parameters;
        // A non-empty issue time has taken the valid time's place in the path, so the valid time
        // is sent as a "valid_time" parameter instead; otherwise no parameters are added.
        if (issuedTime != null && !issuedTime.isEmpty()) {
            parameters = new APIParameters("valid_time", validTime);
        } else {
            parameters = new APIParameters();
        }

        // The path is signed against the configured host together with the parameters, producing
        // the final template URL with its {z}/{x}/{y} placeholders.
        url = apiClient.signURL(host, url, parameters);
        TileSet tileSet = new TileSet("tileset", url);
        // TMS numbers tile rows from the bottom of the map, so Mapbox must flip y when it fills in
        // the template.
        tileSet.setScheme("tms");
        RasterSource rasterSource = new RasterSource(layer.sourceId, tileSet, 256);
        Layer rasterLayer = new RasterLayer(layer.layerId, layer.sourceId);
        float opacity = layer.getOpacity();
        float layersOpacity = layer.getMapLayersOpacity();
        // Effective opacity is the product of both values, e.g. layer 0.5 times map layers 0.8
        // gives 0.4.
        rasterLayer.setProperties(PropertyFactory.rasterOpacity(layersOpacity * opacity));

        loadedCallback.onLayerLoaded(rasterSource, rasterLayer);
    }
}
