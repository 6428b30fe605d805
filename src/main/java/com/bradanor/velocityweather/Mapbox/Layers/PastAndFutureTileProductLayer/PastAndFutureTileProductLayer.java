/*
 * Shows a weather product on a Mapbox map as a raster tile layer, and animates it with frames that
 * span past data and forecast. onCreate and onCreateForWidget take nearly every setting from the
 * past options and only the product code from the future options. They then build the loaders and
 * request the newest instance, whose callback builds a TMS tile set and adds the tile layer.
 * During animation, WMSAnimation pulls frames through wmsLoader and instancesLoader.
 * prepareAnimation installs a hidden image layer above the tiles, updateFrame pushes each frame to
 * it, and stopAnimation restores the tile layer's visibility and removes the image layer.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimationDelegate;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLoader;
import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Map.PointQuery.TileProductPointQuery;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxAnimationLayer;
import com.bradanor.velocityweather.Mapbox.MapboxHelper;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;
import com.bradanor.velocityweather.Mapbox.MbUtil;
import com.bradanor.velocityweather.Mapbox.OnLayerLoadedCallback;
import com.bradanor.velocityweather.Utilities.BitmapHelper;
import com.bradanor.velocityweather.Utilities.Log;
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
import java.util.concurrent.TimeUnit;

public class PastAndFutureTileProductLayer extends MapboxAnimationLayer implements WMSAnimationDelegate {

    /**
     * Both offsets are in seconds (±7200), and each is handed to the matching instance loader in
     * onCreate.
     */
    public final long futureOffset = TimeUnit.HOURS.toSeconds(2);
    public final long pastOffset = -TimeUnit.HOURS.toSeconds(2);

    //region Configuration

    protected String productCode;
    protected String productConfig;
    protected String productName;

    /**
     * Both ids derive from the past product code, e.g. code "abc" gives "tile_source_abc" and
     * "tile_layer_abc".
     */
    public String sourceId;
    public String layerId;
    public int instancesLimit;
    public int maxAge;

    /**
     * These loaders are built in onCreate, and onDestroy nulls instancesLoader and productLoader,
     * so onRefresh and getPointQuery work only between those two calls.
     */
    public PastAndFutureProductInstancesLoader instancesLoader;
    public TileProductLoader productLoader;
    public PastAndFutureProductWMSLoader wmsLoader;

    //endregion

    //region Initialization

    public PastAndFutureTileProductLayer(){
        super();
    }

    //endregion

    //region MapboxAnimationLayer

    @Override
    public Animation getAnimation() {

        // Returns null when animation is off; otherwise every call builds a fresh WMSAnimation
        // over the currently aligned map rectangle, with this layer as its delegate.
        if (!animated)
            return null;

        return new WMSAnimation(timestep, getAlignedWMSMapRect(), this, wmsLoader, instancesLoader);
    }

    @Override
    public String getLayerId(){
        return layerId;
    }

    @Override
    public void getPointQuery(@NonNull LatLng coordinate, @NonNull PointQueryContract.Callback callback){
        Preconditions.checkNotNull(coordinate, "coordiante cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");

        // The query uses the timestamp and issued time that ProductInstanceLoadedCallback stored
        // on the last newest-instance load, so it matches the tiles on screen.
        TileProductPointQuery query = new TileProductPointQuery(productCode, productConfig);
        query.forecastIssuedTime = productLoader.getForecastIssuedTime();
        query.timestamp = productLoader.getTimestamp();
        query.getPointQuery(MbUtil.toGm(coordinate), callback);

    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductConfig() {
        return productConfig;
    }

    public String getProductName() {
        return productName;
    }

    @Override
    public void onCreate(@NonNull MapboxLayerOptions layerOptions) {

        // The options must be PastAndFutureTileProductLayerOptions. Only the future product code
        // is read from futureOptions, and everything else comes from pastOptions.
        PastAndFutureTileProductLayerOptions options = Preconditions.checkInstanceOf(layerOptions, PastAndFutureTileProductLayerOptions.class);
        TileProductLayerOptions pastOptions = options.pastOptions;

        this.animated = pastOptions.animated;
        this.productName = pastOptions.productName;
        this.productCode = pastOptions.productCode;
        this.productConfig = pastOptions.productConfig;
        this.timestep = pastOptions.productTimestep;
        this.maxAge = options.getMaxAge();
        this.instancesLimit = options.pastOptions.instancesLimit;
        this.layerId = "tile_layer_" + productCode;
        this.sourceId = "tile_source_" + productCode;
        // Both loaders share productConfig, instancesLimit and maxAge; they differ only in product
        // code and time offset.
        this.instancesLoader = new PastAndFutureProductInstancesLoader(
            new CustomTileProductInstancesLoader(productCode, productConfig, instancesLimit, maxAge, pastOffset),
            new CustomTileProductInstancesLoader(options.futureOptions.productCode, productConfig, instancesLimit, maxAge, futureOffset)
        );
        this.productLoader = new TileProductLoader(productCode, productConfig);
        this.wmsLoader = new PastAndFutureProductWMSLoader(productCode, options.futureOptions.productCode, productConfig);
        // Loading the newest instance right away is what ends up adding the tile layer to the map.
        onRefresh();
    }

    @Override
    public void onCreateForWidget(@NonNull MapboxLayerOptions layerOptions, @Nullable OnLayerLoadedCallback callback) {

        PastAndFutureTileProductLayerOptions options = Preconditions.checkInstanceOf(layerOptions, PastAndFutureTileProductLayerOptions.class);
        TileProductLayerOptions pastOptions = options.pastOptions;

        this.animated = pastOptions.animated;
        this.productName = pastOptions.productName;
        this.productCode = pastOptions.productCode;
        this.productConfig = pastOptions.productConfig;
        this.timestep = pastOptions.productTimestep;
        this.maxAge = options.getMaxAge();
        this.instancesLimit = options.pastOptions.instancesLimit;
        this.layerId = "tile_layer_" + productCode;
        this.sourceId = "tile_source_" + productCode;
        this.instancesLoader = new PastAndFutureProductInstancesLoader(
            new CustomTileProductInstancesLoader(productCode, productConfig, instancesLimit, maxAge, pastOffset),
            new CustomTileProductInstancesLoader(options.futureOptions.productCode, productConfig, instancesLimit, maxAge, futureOffset)
        );

        this.productLoader = new TileProductLoader(productCode, productConfig);
        this.wmsLoader = new PastAndFutureProductWMSLoader(productCode, options.futureOptions.productCode, productConfig);

        Log.v("updateProductInstances");

        // Unlike onCreate, the result goes through RasterTileLayerCallback, which carries the
        // widget's callback, which may be null.
        instancesLoader.requestNewestProductInstance(new RasterTileLayerCallback(this, callback));
    }


    public static void addRasterLayer(PastAndFutureTileProductLayer layer, TileSet tileSet, Style style) {
        // The raster source uses 256-pixel tiles and is added straight to the style, while the
        // layer goes through weatherMap in the FilledData group at this layer's zIndex.
        style.addSource(new RasterSource(layer.sourceId, tileSet, 256));

        RasterLayer rasterLayer = new RasterLayer(layer.layerId, layer.sourceId);

        final float opacity = layer.getOpacity();
        rasterLayer.setProperties(PropertyFactory.rasterOpacity(opacity * layer.getMapLayersOpacity()));

        layer.weatherMap.addLayer(rasterLayer, MapboxLayerType.FilledData, layer.zIndex);
    }


    /**
     * The setter only changes the field; loaders built in onCreate received the int by value and
     * keep the old limit until onCreate runs again.
     */
    public void setInstancesLimit(int limit){
        instancesLimit = limit;
    }

    /**
     * Like setInstancesLimit, this does not reach loaders that already exist.
     */
    public void setMaxAge(int maxAge){
        this.maxAge = maxAge;
    }

    @Override
    public void onDestroy() {

        Log.v("onDestroy");

        // Pending past and future requests and the loader thread are cancelled before the
        // references are dropped, and only then are the map layer and source removed.
        instancesLoader.cancel();
        instancesLoader = null;
        productLoader = null;

        removeLayerAndSource();
    }

    @Override
    public void onRefresh() {

        Log.v("updateProductInstances");

        instancesLoader.requestNewestProductInstance(new ProductInstanceLoadedCallback(this));
    }

    public final void removeLayerAndSource() {
        // The layer is removed before the source, because a source that a layer still uses cannot
        // be removed.
        weatherMap.removeLayerWithId(layerId);
        weatherMap.removeSourceWithId(sourceId);
    }

    @Override
    public void onUpdateOpacity() {

        Log.v("opacity - " + getOpacity() + "mapOpacity - " + getMapLayersOpacity());

        // Type 1 re-applies the combined opacity to both the tile layer and the animation layer
        // once the style is available.
        getMapboxMap().getStyle(new AnimationStyleLoadedCallback(this, 1));
    }

    //endregion

    //region WMSAnimationDelegate

    public LatLngQuad animationQuad;
    /**
     * The quad and bitmap are set in prepareAnimation and read by updateAnimationImage when the
     * style callback runs.
     */
    public Bitmap animationBitmap;

    @Override
    public void prepareAnimation(MapHelper.WMSMapRect wmsMapRect) {

        Log.v("wmsMapRect " +  wmsMapRect.frame.toString());

        // The quad places the bitmap at the corners of the WMS rectangle, and the bitmap has the
        // rectangle's pixel size.
        animationQuad = MapboxHelper.getQuad(wmsMapRect);
        animationBitmap = BitmapHelper.createBitmap(wmsMapRect.imageWidth, wmsMapRect.imageHeight, 0);

        getMapboxMap().getStyle(new AnimationStyleLoadedCallback(this, 0));
    }

    public static void updateAnimationImage(PastAndFutureTileProductLayer layer, Style style) {

        // Fixed ids mean only one animation image exists per style, so any previous source and
        // layer are removed before new ones are added.
        ImageSource imageSource = (ImageSource) style.getSource("ID_ANIMATION_IMAGE_SRC");
        RasterLayer rasterLayer = (RasterLayer) style.getLayer("ID_ANIMATION_LAYER_ID");

        if (null != rasterLayer) layer.weatherMap.removeLayer(rasterLayer, MapboxLayerType.FilledData);

        if (null != imageSource) style.removeSource(imageSource);

        style.addSource(new ImageSource("ID_ANIMATION_IMAGE_SRC", layer.animationQuad, layer.animationBitmap));

        RasterLayer animationLayer = new RasterLayer("ID_ANIMATION_LAYER_ID", "ID_ANIMATION_IMAGE_SRC");

        float opacity = layer.getOpacity();
        // The image layer starts hidden, so nothing shows until frames arrive.
        animationLayer.setProperties(PropertyFactory.visibility(Property.NONE),
                PropertyFactory.rasterOpacity(opacity * layer.getMapLayersOpacity()));

        // The +0.1 z-index places the animation image just above this product's tile layer within
        // FilledData.
        layer.weatherMap.addLayer(animationLayer, MapboxLayerType.FilledData, layer.zIndex + 0.1f);
    }

    /**
     * Nothing to do here: frames arrive through updateFrame.
     */
    @Override
    public void startAnimation() {
    }

    @Override
    public void stopAnimation() {

        // Type 0 makes the tile layer visible again. The image source stays in the style until the
        // next prepareAnimation replaces it.
        getMapboxMap().getStyle(new StyleUpdateCallback(layerId, 0));

        weatherMap.removeLayerWithId("ID_ANIMATION_LAYER_ID");
    }

    @Override
    public void updateFrame(Animation animation, Bitmap frame) {

        // Frames can arrive when no map is attached; such frames are dropped.
        if (getMapboxMap() == null) return;

        getMapboxMap().getStyle(new LayerDataStyleLoadedCallback(this, frame, 1));

    }

    /**
     * Frame-list updates are ignored by this layer.
     */
    @Override
    public void WMSUpdated(List<ProductInstance> activeFrames, String issuedTime) {
    }

    //endregion
}
