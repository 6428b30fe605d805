/*
 * Shows one tile product on a Mapbox map and animates it. onCreate derives the style ids from the
 * product code, builds the instance, tile and WMS loaders, and calls onRefresh. The newest
 * instance comes back in onInstanceLoaded, which builds a signed TMS URL and queues a type 4
 * LayerDataStyleLoadedCallback to add the raster layer. For animation, prepareAnimation adds a
 * hidden frame layer over an image source, and updateFrame queues type 3 callbacks that swap in
 * each frame and hide the tiles. productLoader keeps the shown instance's time and issue time for
 * point queries.
 */
package com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimationDelegate;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLoader;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Map.PointQuery.TileProductPointQuery;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureProductWMSLoader;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.LayerDataStyleLoadedCallback;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.StyleUpdateCallback;
import com.bradanor.velocityweather.Mapbox.MapboxAnimationLayer;
import com.bradanor.velocityweather.Mapbox.MapboxHelper;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;
import com.bradanor.velocityweather.Mapbox.MbUtil;
import com.bradanor.velocityweather.Utilities.BitmapHelper;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.sources.ImageSource;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import java.util.List;
import java.util.Locale;

/**
 * One tile product: its newest instance as signed TMS raster tiles, and WMS frames of its instances
 * while the map animates. The single-product counterpart of PastAndFutureTileProductLayer.
 */
public class TileProductLayer extends MapboxAnimationLayer implements WMSAnimationDelegate, CustomTileProductInstancesLoader.ProductInstanceCallback {
    protected String productCode;
    protected String productConfig;
    public String sourceId;
    public String layerId;
    public CustomTileProductInstancesLoader instancesLoader;
    public TileProductLoader productLoader;
    public PastAndFutureProductWMSLoader wmsLoader;
    /**
     * Set by prepareAnimation: the corners of the WMS map rect that the frames cover.
     */
    public LatLngQuad animationQuad;
    /**
     * A blank first picture for the image source, sized to the WMS image; later frames replace it
     * through setImage.
     */
    public Bitmap animationBitmap;

    @Override
    public void onCreate(MapboxLayerOptions layerOptions) {
        // Requires TileProductLayerOptions; the values are copied out once here, so changing the
        // options object later does not affect this layer.
        TileProductLayerOptions options = Preconditions.checkInstanceOf(layerOptions, TileProductLayerOptions.class);
        animated = options.animated;
        productCode = options.productCode;
        productConfig = options.productConfig;
        // timestep is inherited, and getAnimation passes it to WMSAnimation.
        timestep = options.productTimestep;
        // Both ids come from productCode alone; for example, code "alert-all" gives
        // tile_layer_alert-all and tile_source_alert-all.
        layerId = "tile_layer_" + productCode;
        sourceId = "tile_source_" + productCode;
        instancesLoader = new CustomTileProductInstancesLoader(productCode, productConfig, options.instancesLimit, options.getMaxAge(), 0);
        productLoader = new TileProductLoader(productCode, productConfig);
        wmsLoader = new PastAndFutureProductWMSLoader(productCode, productCode, productConfig);
        // This call must come last, after instancesLoader is built, because onRefresh uses it.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Asks only for the newest instance; the answer arrives in onInstanceLoaded or
        // onDataNotAvailable on this object.
        instancesLoader.requestNewestProductInstance(this);
    }

    @Override
    public void onDestroy() {
        // Cancels the pending request first, then removes each layer before the source it reads,
        // because Mapbox does not remove a source that a layer still uses.
        instancesLoader.cancel();
        weatherMap.removeLayerWithId("ID_ANIMATION_LAYER_ID");
        weatherMap.removeSourceWithId("ID_ANIMATION_IMAGE_SRC");
        weatherMap.removeLayerWithId(layerId);
        weatherMap.removeSourceWithId(sourceId);
    }

    @Override
    public String getLayerId() {
        return layerId;
    }

    @Override
    public Animation getAnimation() {
        // Returns null when animation is off, as with WatchesWarningsLayerOptions; otherwise it
        // returns a new WMSAnimation over the current aligned map rect on every call.
        return animated ? new WMSAnimation(timestep, getAlignedWMSMapRect(), this, wmsLoader, instancesLoader) : null;
    }

    @Override
    public void getPointQuery(@NonNull LatLng coordinate, @NonNull PointQueryContract.Callback callback) {
        TileProductPointQuery query = new TileProductPointQuery(productCode, productConfig);
        // Uses the time and issue time stored by the last onInstanceLoaded, so the query refers to
        // the instance on screen.
        query.forecastIssuedTime = productLoader.getForecastIssuedTime();
        query.timestamp = productLoader.getTimestamp();
        // The Mapbox LatLng is converted for the shared point query.
        query.getPointQuery(MbUtil.toGm(coordinate), callback);
    }

    /** Shows the instance as tiles: tms/1.0.0/code+config+time/{z}/{x}/{y}.png, signed for the API host. */
    @Override
    public void onInstanceLoaded(ProductInstance instance, String issuedTime) {
        // When the map is gone nothing is stored, so point queries keep the previous instance's
        // times.
        if (getMapboxMap() == null) return;
        productLoader.setTimestamp(instance.time);
        productLoader.setForecastIssuedTime(issuedTime);
        String path = String.format(Locale.US, "tms/1.0.0/%s+%s+%s/{z}/{x}/{y}.png", productCode, productConfig,
                issuedTime != null ? issuedTime : instance.time);
        APIParameters parameters = issuedTime != null && !issuedTime.isEmpty() ? new APIParameters("valid_time", instance.time) : new APIParameters();
        TileSet tileSet = new TileSet("tileset", SDKConfiguration.getAPIClient().signURL(SDKConfiguration.getAPIHostController().get(), path, parameters));
        // The TMS scheme counts tile rows from the south, as the tms/1.0.0 path expects.
        tileSet.setScheme("tms");
        // The old layer and source are removed first because the new ones reuse the same ids; the
        // new ones are added later, in the style callback.
        weatherMap.removeLayerWithId(layerId);
        weatherMap.removeSourceWithId(sourceId);
        getMapboxMap().getStyle(new LayerDataStyleLoadedCallback(this, tileSet, 4));
    }

    /**
     * When no instance is available, the tiles already on the map stay as they are.
     */
    @Override
    public void onDataNotAvailable() {
    }

    public static void addRasterLayer(TileProductLayer layer, TileSet tileSet, Style style) {
        // The source is added before the layer that reads it; the opacity is the layer's times the
        // map's, for example 0.8 × 0.5 gives 0.4.
        style.addSource(new RasterSource(layer.sourceId, tileSet, 256));
        RasterLayer rasterLayer = new RasterLayer(layer.layerId, layer.sourceId);
        rasterLayer.setProperties(PropertyFactory.rasterOpacity(layer.getOpacity() * layer.getMapLayersOpacity()));
        // Placed through weatherMap by layer type and zIndex rather than added directly to the
        // style.
        layer.weatherMap.addLayer(rasterLayer, MapboxLayerType.FilledData, layer.zIndex);
    }

    @Override
    public void onUpdateOpacity() {
        // Applies the combined opacity to both the tile layer and any frame layer; a layer that is
        // missing is skipped.
        getMapboxMap().getStyle(style -> {
            for (String id : new String[]{layerId, "ID_ANIMATION_LAYER_ID"}) {
                if (style.getLayer(id) != null) {
                    style.getLayer(id).setProperties(PropertyFactory.rasterOpacity(getOpacity() * getMapLayersOpacity()));
                }
            }
        });
    }

    @Override
    public void prepareAnimation(MapHelper.WMSMapRect wmsMapRect) {
        // The quad and the blank bitmap are made before the style callback, which reads them.
        animationQuad = MapboxHelper.getQuad(wmsMapRect);
        animationBitmap = BitmapHelper.createBitmap(wmsMapRect.imageWidth, wmsMapRect.imageHeight, 0);
        getMapboxMap().getStyle(style -> {
            weatherMap.removeLayerWithId("ID_ANIMATION_LAYER_ID");
            // Any previous image source is removed after its layer, because the fixed id cannot be
            // added twice.
            if (style.getSource("ID_ANIMATION_IMAGE_SRC") != null) style.removeSource(style.getSource("ID_ANIMATION_IMAGE_SRC"));
            style.addSource(new ImageSource("ID_ANIMATION_IMAGE_SRC", animationQuad, animationBitmap));
            RasterLayer frameLayer = new RasterLayer("ID_ANIMATION_LAYER_ID", "ID_ANIMATION_IMAGE_SRC");
            // The frame layer is added hidden; case 3 sets the first frame before showing it and
            // hiding the tiles, so the blank bitmap is never visible.
            frameLayer.setProperties(PropertyFactory.visibility(Property.NONE),
                    PropertyFactory.rasterOpacity(getOpacity() * getMapLayersOpacity()));
            // zIndex + 0.1 places the frames just above this product's tiles.
            weatherMap.addLayer(frameLayer, MapboxLayerType.FilledData, zIndex + 0.1f);
        });
    }

    /**
     * Nothing to start here; the frames become visible through updateFrame.
     */
    @Override
    public void startAnimation() {
    }

    @Override
    public void stopAnimation() {
        getMapboxMap().getStyle(new StyleUpdateCallback(layerId, 0));
        // Only the frame layer is removed and its image source stays; the next prepareAnimation
        // replaces that source.
        weatherMap.removeLayerWithId("ID_ANIMATION_LAYER_ID");
    }

    @Override
    public void updateFrame(Animation animation, Bitmap frame) {
        // Frames are dropped when the map is gone; otherwise each one is applied in a type 3 style
        // callback.
        if (getMapboxMap() != null) getMapboxMap().getStyle(new LayerDataStyleLoadedCallback(this, frame, 3));
    }

    @Override
    public void WMSUpdated(List<ProductInstance> activeFrames, String issuedTime) {
    }
}
