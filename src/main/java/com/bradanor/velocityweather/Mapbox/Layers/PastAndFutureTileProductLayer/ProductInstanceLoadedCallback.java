/*
 * Reacts to a newly loaded newest product instance by turning it into a signed TMS tile URL and
 * swapping the map's tile layer for one built from it. It first records the instance time and
 * issued time on productLoader for point queries. It then removes the old layer and source and
 * hands the tile set to LayerDataStyleLoadedCallback with type 0. When no data is available,
 * nothing changes and the current layer stays.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.IAPIClient;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import java.util.Locale;

public final class ProductInstanceLoadedCallback implements CustomTileProductInstancesLoader.ProductInstanceCallback {

    public final PastAndFutureTileProductLayer layer;

    public ProductInstanceLoadedCallback(PastAndFutureTileProductLayer layer) {
        this.layer = layer;
    }

    @Override
    public final void onInstanceLoaded(ProductInstance productInstance, String issuedTime) {

        layer.productLoader.setTimestamp(productInstance.time);
        layer.productLoader.setForecastIssuedTime(issuedTime);

        final String validTime = productInstance.time;

        IAPIClient client = SDKConfiguration.getAPIClient();
        String host = SDKConfiguration.getAPIHostController().get();
        // With code "A", config "B" and issued time "X", the final path is
        // "tms/1.0.0/A+B+X/{z}/{x}/{y}.png", and valid_time is sent as a parameter.
        String pathname = String.format(Locale.US, "tms/1.0.0/%s+%s+", layer.productCode, layer.productConfig);

        // A null issued time puts the valid time into the path instead. An empty issued time
        // appends nothing and, per the check below, also sends no valid_time.
        pathname = issuedTime != null ? pathname + issuedTime : pathname + validTime;

        String templatePath = "/{z}/{x}/{y}.png";
        String path = pathname + templatePath;
        APIParameters apiParameters = issuedTime != null && !issuedTime.isEmpty() ? new APIParameters("valid_time", validTime) : new APIParameters();
        String url = client.signURL(host, path, apiParameters);

        TileSet tileSet = new TileSet("tileset", url);
        // The TMS scheme numbers tile rows from the south, as the tms path expects.
        tileSet.setScheme("tms");

        // The old layer and source are removed first, so the new ones can reuse the same ids.
        layer.removeLayerAndSource();

        layer.getMapboxMap().getStyle(new LayerDataStyleLoadedCallback(layer, tileSet, 0));
    }

    @Override
    public final void onDataNotAvailable() {
    }
}
