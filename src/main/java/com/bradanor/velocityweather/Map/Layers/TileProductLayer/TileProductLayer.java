/*
 * Connects three parts: a TileProductInstancesLoader finds the newest instance, a
 * TileProductLoader holds its times, and a TileManager fetches and draws tiles, asking this layer
 * for each tile's URL. Setting a timestamp on the loader re-keys the TileManager to a product
 * named code+config+timestamp, which keeps the tiles of different instances apart. Camera changes
 * drive tile updates, onRefresh repeats the newest-instance lookup, and onDestroy cancels that
 * lookup and closes the tile manager.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManagerDataSource;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.Locale;

/**
 * A weather product drawn from its map tiles: the newest instance is loaded, its tiles for the
 * visible region are laid on the map as ground overlays and kept in the tile database.
 */
public class TileProductLayer extends Layer implements TileManagerDataSource {
    public String productCode;
    public String productConfig;
    public TileProductLoader dataSource;
    public TileManager tileManager;
    public TileProductInstancesLoader instancesLoader;

    @Override
    public void onCreate(LayerOptions layerOptions) {
        TileProductLayerOptions options = Preconditions.checkInstanceOf(layerOptions, TileProductLayerOptions.class);
        productCode = options.productCode;
        productConfig = options.productConfig;
        // The layer implements TileManagerDataSource, which lets the manager obtain tile URLs from
        // it.
        tileManager = new TileManager(getContext(), this, this);
        // Each instance is a product of its own in the tile cache: a new time clears the shown tiles.
        dataSource = new TileProductLoader(productCode, productConfig) {
            @Override
            public void setTimestamp(String timestamp) {
                super.setTimestamp(timestamp);
                // The opacity is read at the moment the timestamp changes; code C, config Z and
                // timestamp T give the key C+Z+T.
                tileManager.setProduct(productCode + "+" + productConfig + "+" + timestamp, getOpacity(), 1f);
            }
        };
        // The limit is 1 because only the newest instance is shown.
        instancesLoader = new TileProductInstancesLoader(productCode, productConfig, 1, options.getMaxAge());
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // requestNewestProductInstance cancels any lookup still in progress, so repeated refreshes
        // never overlap.
        instancesLoader.requestNewestProductInstance(new InstanceLoadedCallback(this));
    }

    @Override
    public void onCameraChange(CameraPosition position, Projection projection) {
        tileManager.updateTiles(position, projection);
    }

    @Override
    public void onDestroy() {
        instancesLoader.cancel();
        tileManager.close();
    }

    /** The tile of the loaded instance: tms/1.0.0/code+config+time/z/x/y.png, time being the issue time of forecasts. */
    @Override
    public String getTileURL(int level, int x, int y) {
        // For forecasts, the issue time goes into the path and the valid time into a valid_time
        // parameter; for other products, the valid time goes into the path and no parameter is
        // added.
        String issuedTime = dataSource.getForecastIssuedTime();
        String validTime = dataSource.getTimestamp();
        String path = String.format(Locale.US, "tms/1.0.0/%s+%s+%s/%d/%d/%d.png", productCode, productConfig,
                issuedTime != null ? issuedTime : validTime, level, x, y);
        APIParameters parameters = issuedTime != null ? new APIParameters("valid_time", validTime) : new APIParameters();
        // The path and parameters are signed by the configured API client for the current API
        // host.
        return SDKConfiguration.getAPIClient().signURL(SDKConfiguration.getAPIHostController().get(), path, parameters);
    }
}
