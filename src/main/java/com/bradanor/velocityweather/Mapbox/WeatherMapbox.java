/*
 * Wraps a Mapbox map as a weather map. It sets up the map and the shared HTTP client, and picks a
 * light, dark or satellite style. It keeps two registries: the list of MapboxLayer objects ordered
 * by zIndex, and, per MapboxLayerType, the style layers sorted by weight under the anchor layers
 * that setupLayers creates. Camera moves and changes to the layers list stop the
 * AnimationController first; the controller asks this object for its layers' animations and
 * reports back events that are forwarded to the AnimationListener. Taps go through onMapClick to
 * the info window layer, the listed layers, the single pin layer and then the outside listener,
 * while each info window is a GeoJSON feature whose "selected" flag decides whether it is drawn.
 */
package com.bradanor.velocityweather.Mapbox;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PointF;

import androidx.annotation.FloatRange;
import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Px;

import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.AnimationController;
import com.bradanor.velocityweather.Map.Animation.AnimationControllerDataSource;
import com.bradanor.velocityweather.Map.Animation.AnimationControllerListener;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.PointQuery.WeatherMapPointQuery;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.StyleUpdateCallback;
import com.bradanor.velocityweather.Utilities.Log;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.module.http.HttpRequestUtil;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.time.ZonedDateTime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

@SuppressWarnings({"WeakerAccess", "unused"})
public class WeatherMapbox implements AnimationControllerDataSource, AnimationControllerListener, MapboxMap.OnMapClickListener, MapboxMap.OnMapLongClickListener
{
    public static String BARON_MAPBOX_DARK_STYLE_URL = "https://maps.example/styles/dark/style.json";
    public static String BARON_MAPBOX_LIGHT_STYLE_URL = "https://maps.example/styles/light/style.json";
    public static String BARON_MAPBOX_SATELLITE_STYLE_URL = "https://maps.example/styles/satellite/style.json";
    // Compared with SDKConfiguration's default style string in defaultMapStyle; only an exact
    // match selects the satellite type.
    public static final String DEFAULT_MAP_STYLE = "SAT";
    public static final String INFO_WINDOW_LAYER_ID = "INFO_WINDOW_LAYER_ID";
    // Map type codes read by getStyleUrl; MAP_TYPE_AUTO does not name a fixed style but follows
    // the device night mode.
    public static final int MAP_TYPE_AUTO = 0;
    public static final int MAP_TYPE_LIGHT = 1;
    public static final int MAP_TYPE_DARK = 2;
    public static final int MAP_TYPE_SATELLITE = 3;
    // Public animation states returned by getAnimationState, mapped from the controller's own
    // state codes.
    public static final int PLAYING = 0;
    public static final int PAUSED = 1;
    public static final int STOPPED = 2;
    public final OnWeatherMapLoadListener loadListener;
    protected final MapboxMap map;
    protected final MapView mapView;
    // Kept in ascending zIndex order by the insertion position addLayer computes; this order is
    // the order of click dispatch and of getAnimations.
    public final ArrayList<MapboxLayer> layers = new ArrayList<>();
    // Each list starts with the anchor entry setupLayers adds, and addLayer(Layer,
    // MapboxLayerType, float) places new style layers next to their neighbours in this sorted
    // order.
    public final HashMap<MapboxLayerType, List<MapboxLayerInfo>> layersByType = new HashMap<>();
    // Backing list for infoWindowSource; every change republishes the whole list as a
    // FeatureCollection, so a feature edited here is not redrawn until the source is set again.
    public final ArrayList<Feature> infoWindowFeatures = new ArrayList<>();
    public AnimationController animationController;
    public AnimationListener animationListener;
    public GeoJsonSource infoWindowSource;
    // Held apart from layers, so it gets no opacity updates, is not unloaded by clear, and only
    // sees clicks after the listed layers.
    public MapboxLayer pinLayer;
    public SymbolManager symbolManager;
    /**
     * The opacity applied to all the layers on the map
     */
    public float layersOpacity = 1f;
    // Set to null by invalidate, after which getStyleUrl and both addLayer overloads that load
    // layers cannot run.
    public Context context;
    //Map Click/Long Click Listeners
    public OnWeatherMapClickListener onWeatherMapClickListener;
    // Holds the type last requested; setMapType sets it right after starting an asynchronous style
    // load, so the style shown may still be the old one.
    @MapType
    public int mapType = MAP_TYPE_AUTO;
    public OnWeatherMapLongClickListener onWeatherMapLongClickListener;
    public WeatherMapbox(@NonNull MapView mapView, @NonNull MapboxMap map, @NonNull Context context, @NonNull OnWeatherMapLoadListener loadListener)
    {
        // Reads the saved type from the "MapsConfiguration" preferences under "mapType", falling
        // back to defaultMapStyle when no value is stored; this class only reads that key, never
        // writes it.
        this(mapView, map, context, loadListener, context.getSharedPreferences("MapsConfiguration", Context.MODE_PRIVATE).getInt("mapType", defaultMapStyle()));
    }
    
    public WeatherMapbox(@NonNull MapView mapView, @NonNull MapboxMap map, @NonNull Context context, @NonNull OnWeatherMapLoadListener loadListener, int mapType)
    {
        Preconditions.checkNotNull(map, "map cannot be null");
        Preconditions.checkNotNull(context, "context cannot be null");
        this.map = map;
        this.mapView = mapView;
        this.context = context;
        // The controller gets this object both as its data source, through getAnimations, and as
        // its listener, through the onAnimation callbacks below.
        this.animationController = new AnimationController(this, this);
        new WeatherMapPointQuery();
        // Builds an OkHttp client whose dispatcher allows up to 20 concurrent requests per host,
        // above OkHttp's default of 5, and passes every network request through
        // SignatureInterceptor.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        Dispatcher dispatcher = new Dispatcher();
        dispatcher.setMaxRequestsPerHost(20);
        okHttpClientBuilder.dispatcher(dispatcher).addNetworkInterceptor(new SignatureInterceptor());
        // HttpRequestUtil holds one client for the whole Mapbox SDK, so this replaces the client
        // used by every map in the process, not only this one.
        HttpRequestUtil.setOkHttpClient(okHttpClientBuilder.build());
        // Tilt and rotate gestures and the compass are turned off, so users cannot tilt or turn
        // the map by touch.
        this.map.getUiSettings().setTiltGesturesEnabled(false);
        this.map.getUiSettings().setRotateGesturesEnabled(false);
        this.map.getUiSettings().setCompassEnabled(false);
        this.map.addOnCameraIdleListener(new CameraIdleDispatcher(this));
        // Zoom is bounded to the range 2 through 20 for both gestures and camera updates.
        this.map.setMinZoomPreference(2.0f);
        this.map.setMaxZoomPreference(20.0f);
        //Capture the Layer User Click and determine what to do based on the current state
        this.map.addOnMapClickListener(this);
        this.map.addOnMapLongClickListener(this);
        // Both loadListener and mapType are assigned before setStyle starts the load; the style
        // arrives asynchronously and WeatherMapStyleLoadedListener is called once it is ready.
        this.loadListener = loadListener;
        this.mapType = mapType;
        map.setStyle(new Style.Builder().fromUri(getStyleUrl(mapType)), new WeatherMapStyleLoadedListener(this, 1));
    }
    
    // Returns satellite when the SDK default style string equals DEFAULT_MAP_STYLE and auto
    // otherwise; it never returns the light or dark type.
    public static int defaultMapStyle()
    {
        if (SDKConfiguration.getDefaultMapStyle().equals(DEFAULT_MAP_STYLE))
        {
            return MAP_TYPE_SATELLITE;
        }
        else
        {
            return MAP_TYPE_AUTO;
        }
    }
    
    // Creates a layer through its no-argument constructor and loads it with loadForWidget, without
    // attaching it to any map; errors from either step are printed and handed to
    // callback.onLayerLoadedError rather than thrown.
    @SuppressWarnings("unused")
    public static <T extends MapboxLayer> void getLayer(@NonNull Context context,  @NonNull Class<T> layerClass, @NonNull MapboxLayerOptions layerOptions, @NonNull OnLayerLoadedCallback callback)
    {
        Preconditions.checkNotNull(context, "context cannot be null");
        Preconditions.checkNotNull(layerClass, "layerClass cannot be null");
        Preconditions.checkNotNull(layerOptions, "layerOptions cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");
        try
        {
            MapboxLayer layer = layerClass.newInstance();
            layer.loadForWidget(context, layerOptions, callback);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            callback.onLayerLoadedError(ex);
        }
    }
    
    // Fixed types map straight to their URL. For auto or any unknown code, uiMode is masked to the
    // night bits: night yes gives the dark style, and night no or undefined gives the light one.
    public final String getStyleUrl(@MapType int mapType)
    {
        switch (mapType)
        {
            case MAP_TYPE_LIGHT:
                return BARON_MAPBOX_LIGHT_STYLE_URL;
            
            case MAP_TYPE_DARK:
                return BARON_MAPBOX_DARK_STYLE_URL;
            
            case MAP_TYPE_SATELLITE:
                return BARON_MAPBOX_SATELLITE_STYLE_URL;
            
            case MAP_TYPE_AUTO:
            default:
                switch (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                {
                    case Configuration.UI_MODE_NIGHT_YES:
                        return BARON_MAPBOX_DARK_STYLE_URL;
                    
                    case Configuration.UI_MODE_NIGHT_NO:
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    default:
                        return BARON_MAPBOX_LIGHT_STYLE_URL;
                }
        }
    }
    
    /**
     * Add the WeatherMapbox Layer to the Weather Map
     * In order to remove a Layer you must call the removeLayer method
     */
    @SuppressWarnings("unused")
    public <T extends MapboxLayer> T addLayer(@NonNull Class<T> layerClass, @NonNull MapboxLayerOptions layerOptions)
    {
        Preconditions.checkNotNull(layerClass, "layerClass cannot be null");
        Preconditions.checkNotNull(layerOptions, "layerOptions cannot be null");
        Log.v("addLayer - " + layerClass.toString());
        stopAnimation();
        // Counts leading layers with a smaller zIndex and stops at the first that is not smaller,
        // which keeps the list sorted. For zIndex values [1, 3, 7], a new layer at 3 gets position
        // 1, so it goes before the existing layer of equal zIndex.
        float zIndex = layerOptions.getZIndex();
        int position = 0;
        for (MapboxLayer layer : layers)
        {
            if (layer.getZIndex() < zIndex)
            {
                position++;
            }
            else
            {
                break;
            }
        }
        // The layer is listed only after load returns. If construction or load throws, the error
        // is printed, nothing is added and null is returned; construction needs an accessible
        // no-argument constructor.
        try
        {
            T layer = layerClass.newInstance();
            layer.load(context, this, layerOptions);
        
            layers.add(position, layer);
            return layer;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Add the WeatherMapbox PinLayer to the Weather Map
     * Only one pin layer can exist on the map at a time.
     */
    public <T extends MapboxLayer> T addPinLayer(@NonNull Class<T> layerClass, @NonNull MapboxLayerOptions layerOptions)
    {
        Preconditions.checkNotNull(layerClass, "layerClass cannot be null");
        Preconditions.checkNotNull(layerOptions, "layerOptions cannot be null");
        try
        {
            // Same loading path as addLayer but without stopping the animation; the result
            // replaces the pinLayer reference instead of joining layers.
            T layer = layerClass.newInstance();
            layer.load(context, this, layerOptions);
            
            pinLayer = layer;
            return layer;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    public void setScrollGesturesEnabled(boolean scrollGesturesEnabled) {
    }
    
    // Uses a 200 ms duration and no completion callback.
    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 200, null);
    }

    @SuppressWarnings("WeakerAccess")
    public void animateCamera(LatLng position, float zoomLevel) {
        // Every camera method stops the layer animation before moving, and skips the move when the
        // position or update is null.
        stopAnimation();
        if (map != null && position != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoomLevel));
        }
    }

    @SuppressWarnings("unused")
    public void animateCamera(CameraUpdate update, int durationMs, MapboxMap.CancelableCallback callback) {
        stopAnimation();
        if (map != null && update != null) {
            map.animateCamera(update, durationMs, callback);
        }
    }
    
    @SuppressWarnings("WeakerAccess")
    public void animateCamera(LatLng latLngPosition, float zoomLevel, MapboxMap.CancelableCallback callback) {
        // Delegates with the same 200 ms default as animateCamera(CameraUpdate).
        animateCamera(latLngPosition, zoomLevel, 200, callback);
    }
    
    public void animateCamera(LatLng latLngPosition, float zoomLevel, int durationMs, MapboxMap.CancelableCallback callback)
    {
        stopAnimation();
        if ((map != null) && (latLngPosition != null))
        {
            map.animateCamera(
                CameraUpdateFactory.newLatLngZoom(latLngPosition, zoomLevel),
                durationMs,
                callback);
        }
    }

    // Jumps without animation, after stopping the layer animation like the animated variants.
    public void moveCamera(CameraUpdate update) {
        stopAnimation();
        if (map != null && update != null) {
            map.moveCamera(update);
        }
    }

    public void moveCamera(LatLng latLngPosition, float zoomLevel)
    {
        stopAnimation();
        if ((map != null) && (latLngPosition != null))
        {
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(latLngPosition, zoomLevel));
        }
    }

    public void setPadding(@Px int left, @Px int top, @Px int right, @Px int bottom) {
        this.map.setPadding(left, top, right, bottom);
    }

    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    public MapboxMap getMap() {
        return map;
    }

    public Projection getProjection() {
        return map.getProjection();
    }

    public SymbolManager getSymbolManager() {
        return symbolManager;
    }
    
    // Calls clear on the map and drops the listeners, the context and the animation controller.
    // Afterwards, any method that reaches animationController or context, including every camera
    // move, dereferences null, so the instance must not be used again.
    public void invalidate() {
        Log.v("invalidate");
        this.animationListener = null;
        if (this.map != null) {
            this.map.clear();
        }
        this.animationController = null;
        this.onWeatherMapClickListener = null;
        this.onWeatherMapLongClickListener = null;
        this.context = null;
    }
    
    public final void setupLayers(Style style)
    {
        // Three FillLayer anchors, one per MapboxLayerType, all naming "helper_source"; they act
        // as fixed reference points in layersByType, so later style layers can be inserted above
        // or below them.
        Source helperSource = new GeoJsonSource("helper_source");
        Layer filledLayer = new FillLayer("filledData", helperSource.getId());
        Layer lineLayer = new FillLayer("lineData", helperSource.getId());
        FillLayer pointLayer = new FillLayer("pointData", helperSource.getId());
        Layer waterwayLakes = style.getLayer("waterway-lakes");
        Layer waterOffset = style.getLayer("water-offset");
        // The filled anchor goes directly below "waterway-lakes", so filled layers placed above it
        // still stay under that layer; styles without it get the anchor at index 17 instead.
        if (waterwayLakes != null)
        {
            style.addLayerBelow(filledLayer, "waterway-lakes");
        }
        else
        {
            style.addLayerAt(filledLayer, 17);
        }
        // "water-offset" is taken out and re-added below the filled anchor, so it stays underneath
        // the filled data.
        if(waterOffset != null)
        {
            style.removeLayer(waterOffset);
            style.addLayerBelow(waterOffset, filledLayer.getId());
        }
        // Line and point anchors go below the annotation layer when the style has one; otherwise
        // the line anchor goes at index size minus one, under the current topmost layer, and the
        // point anchor directly above it.
        Layer mapboxAnnotations = style.getLayer("com.mapbox.annotations.points");
        if (mapboxAnnotations != null)
        {
            style.addLayerBelow(lineLayer, mapboxAnnotations.getId());
            style.addLayerBelow(pointLayer, mapboxAnnotations.getId());
        }
        else
        {
            style.addLayerAt(lineLayer, style.getLayers().size() - 1);
            style.addLayerAbove(pointLayer, lineLayer.getId());
        }
        
        // Each type's list is seeded with its anchor at weight 0. This entry must exist before
        // addLayer(Layer, MapboxLayerType, float) runs, and calling setupLayers again replaces the
        // lists, dropping any entries added earlier.
        List<MapboxLayerInfo> filledLayers = new ArrayList<>();
        filledLayers.add(new MapboxLayerInfo(filledLayer, MapboxLayerType.FilledData, 0));
        List<MapboxLayerInfo> lineLayers = new ArrayList<>();
        lineLayers.add(new MapboxLayerInfo(lineLayer, MapboxLayerType.LineData, 0));
        List<MapboxLayerInfo> pointLayers = new ArrayList<>();
        pointLayers.add(new MapboxLayerInfo(pointLayer, MapboxLayerType.PointData, 0));
        layersByType.put(MapboxLayerType.FilledData, filledLayers);
        layersByType.put(MapboxLayerType.LineData, lineLayers);
        layersByType.put(MapboxLayerType.PointData, pointLayers);

        //Setup for InfoWindow
        infoWindowSource = new GeoJsonSource("INFO_WINDOW_SOURCE_ID");
        // The source starts empty and is filled from infoWindowFeatures by showInfoWindow,
        // hideInfoWindow and deselectMarkers.
        style.addSource(infoWindowSource);

        // Icons come from each feature's "id" property. Features with LOCATION_PIN_FLAG anchor at
        // the bottom with offset (-5, -30); others anchor at the bottom-left with offset (-20,
        // -10). Overlap and placement checks are off, so icons are drawn even when they collide.
        SymbolLayer symbolsLayer = new SymbolLayer(INFO_WINDOW_LAYER_ID, "INFO_WINDOW_SOURCE_ID");
        //Use the "id" property of the Feature
        symbolsLayer.setProperties(
            PropertyFactory.iconImage("{id}"),
            PropertyFactory.iconAnchor(
                Expression.switchCase(
                    Expression.toBool(Expression.get("LOCATION_PIN_FLAG")),
                    Expression.literal("bottom"),
                    Expression.literal("bottom-left"))),
            PropertyFactory.iconOffset(
                Expression.switchCase(
                    Expression.toBool(Expression.get("LOCATION_PIN_FLAG")),
                    Expression.literal(new Float[]{-5f, -30f}),
                    Expression.literal(new Float[]{-20f, -10f}))),
            PropertyFactory.iconAllowOverlap(true),
            PropertyFactory.iconIgnorePlacement(true));
        
        // Only features whose "selected" property is true are drawn, so unselecting a feature
        // hides its window without removing it from the list.
        symbolsLayer.setFilter(Expression.eq(Expression.get("selected"), true));
        style.addLayer(symbolsLayer);
        
        // The fourth argument is the layer the manager's symbols are placed below, so its symbols
        // draw under the info windows; clicks and drags reach this object through the two
        // dispatchers.
        symbolManager = new SymbolManager(mapView, map, style, INFO_WINDOW_LAYER_ID);
        symbolManager.setIconAllowOverlap(true);
        symbolManager.setIconIgnorePlacement(true);
        symbolManager.addClickListener(new SymbolClickDispatcher(this));
        symbolManager.addDragListener(new SymbolDragDispatcher(this));
    }
    
    // Registers a style layer under a type and inserts it into the style beside its neighbour by
    // weight. A layer whose id is already listed for that type is ignored and not moved. The
    // type's list must already exist from setupLayers, because get returns null for a type with no
    // list.
    public void addLayer(Layer layer, MapboxLayerType type, float zIndex)
    {
        List<MapboxLayerInfo> layerInfos = layersByType.get(type);
        for (MapboxLayerInfo layerInfo : layerInfos)
        {
            if (layerInfo.layerId.equals(layer.getId()))
            {
                return;
            }
        }
        MapboxLayerInfo currentLayerInfo = new MapboxLayerInfo(layer, type, zIndex);
        layerInfos.add(currentLayerInfo);
        Collections.sort(layerInfos, (o1, o2) -> {
            if(o1.weight < o2.weight) return -1;
            if(o1.weight > o2.weight) return 1;
            return 0;
        });
    
        // Collections.sort is stable, so the new entry lands after any entries with the same
        // zIndex. The entry just before it names the style layer to place it above. For example,
        // with entries at zIndex 0 and 5, adding 3 gives [0, 3, 5], and the new layer goes
        // directly above the zIndex 0 entry. This lookup depends on the anchor entry that
        // setupLayers seeds for each type. A negative zIndex sorts first, and such a layer goes
        // directly below the entry after it.
        int index = layerInfos.indexOf(currentLayerInfo);
        if (index == 0)
        {
            // For example, adding zIndex -2 to weights [0, 4] gives [-2, 0, 4], and the layer goes
            // directly below the anchor.
            map.getStyle().addLayerBelow(layer, layerInfos.get(1).layerId);
            return;
        }
        MapboxLayerInfo prevLayerInfo = layerInfos.get(index - 1);
        map.getStyle().addLayerAbove(layer, prevLayerInfo.layerId);
    }
    
    // Removes the style layer only if the current style still has it, then drops the registry
    // entry in either case, so calling it for a layer already gone from the style still clears the
    // entry.
    public void removeLayer(Layer layerToRemove, MapboxLayerType type)
    {
        Style style = map.getStyle();
        Layer layer = style.getLayer(layerToRemove.getId());
        if (layer != null)
        {
            style.removeLayer(layer);
        }
        
        removeLayerEntry(layerToRemove.getId(), type);
    }
    
    // Changes only the registry, never the style; every entry with that id is removed, and a type
    // with no list is ignored.
    public final void removeLayerEntry(String layerId, MapboxLayerType type)
    {
        List<MapboxLayerInfo> layersList = layersByType.get(type);
        if (layersList != null)
        {
            Iterator<MapboxLayerInfo> iterator = layersList.iterator();
            while (iterator.hasNext())
            {
                MapboxLayerInfo layerInfo = iterator.next();
                if(layerInfo.layerId.equals(layerId))
                {
                    iterator.remove();
                }
            }
        }
    }
    
    // Works like removeLayerEntry but matches ids by substring, so "radar" would drop entries
    // named "radar_1" and "radar_2".
    public final void removeLayerEntriesContaining(String substring, MapboxLayerType type)
    {
        List<MapboxLayerInfo> layersList = layersByType.get(type);
        if (layersList != null)
        {
            Iterator<MapboxLayerInfo> iterator = layersList.iterator();
            while (iterator.hasNext())
            {
                MapboxLayerInfo layerInfo = iterator.next();
                if(layerInfo.layerId.contains(substring))
                {
                    iterator.remove();
                }
            }
        }
    }
    
    /**
     * Remove All layers from the Weather Map View
     */
    public void clear()
    {
        Log.v("clear");
        // Resets to the default type first; if that differs from the current type, the whole style
        // reloads.
        setMapType(defaultMapStyle());

        Log.v("removeAllLayers");
        stopAnimation();

        //Common Clean Up
        ArrayList<MapboxLayer> layersToClear = new ArrayList<>();
        // Layers are unloaded during the loop and removed afterwards in one removeAll, since
        // removing inside the for-each would throw ConcurrentModificationException. The pin layer
        // and the layersByType registries are left unchanged.
        for (MapboxLayer mapboxLayer : layers)
        {
            mapboxLayer.unload();
            layersToClear.add(mapboxLayer);
        }

        layers.removeAll(layersToClear);
    }
    
    public void deselectMarkers()
    {
        // Marks every stored feature unselected and republishes the list, which hides all windows
        // through the "selected" filter; nothing happens before setupLayers has created the
        // source.
        if(infoWindowSource != null) {
            for (Feature feature : infoWindowFeatures) {
                feature.addBooleanProperty("selected", false);
            }
            if(infoWindowSource!= null) infoWindowSource.setGeoJson(FeatureCollection.fromFeatures(infoWindowFeatures));
        }
    }
    
    public void setMapType(@MapType int mapType)
    {
        // Does nothing when the type is unchanged. Otherwise it starts loading the new style and
        // only then stores the type; the choice is not saved to the preferences the four-argument
        // constructor reads.
        if (this.mapType == mapType)
        {
            return;
        }
        Log.v("setMapType - " + mapType);
        map.setStyle(new Style.Builder().fromUri(getStyleUrl(mapType)), new WeatherMapStyleLoadedListener(this, 0));
        this.mapType = mapType;
    }
    
    public void setOnWeatherMapClickListener(OnWeatherMapClickListener onWeatherMapClickListener)
    {
        this.onWeatherMapClickListener = onWeatherMapClickListener;
    }
    
    public void setOnWeatherMapLongClickListener(OnWeatherMapLongClickListener onWeatherMapLongClickListener)
    {
        this.onWeatherMapLongClickListener = onWeatherMapLongClickListener;
    }
    
    // Selects by id: every other feature is marked unselected, then a stored feature with the same
    // id is replaced by the given one, or the given one is appended. This method never sets the
    // given feature's own "selected" property. For stored A and B, passing B' leaves A unselected
    // and B replaced by B'. Stored features need non-null ids, because item.id() is dereferenced.
    public void showInfoWindow(Feature feature)
    {
        for (Feature item : infoWindowFeatures)
        {
            if(!item.id().equals(feature.id())) {
                item.addBooleanProperty("selected", false);
            }
        }
        for (Feature item : infoWindowFeatures)
        {
            if(item.id().equals(feature.id())) {
                infoWindowFeatures.set(infoWindowFeatures.indexOf(item), feature);
                infoWindowSource.setGeoJson(FeatureCollection.fromFeatures(infoWindowFeatures));
                return;
            }
        }
        infoWindowFeatures.add(feature);
        infoWindowSource.setGeoJson(FeatureCollection.fromFeatures(infoWindowFeatures));
    }

    // Finds the first feature whose numeric "symbol_id" equals the argument and returns its
    // "selected" flag; no match or a missing flag gives false.
    public boolean isInfoWindowVisible(final long symbolId)
    {
        for (Feature item : infoWindowFeatures) {
            Number number = item.getNumberProperty("symbol_id");
            if(number != null && number.longValue() == symbolId) {
                Boolean booleanProperty = item.getBooleanProperty("selected");
                return booleanProperty != null && booleanProperty.booleanValue();
            }
        }
        return false;
    }
    
    // Matches by full Feature equality, not by id; the source is republished only when the list is
    // not empty.
    public void hideInfoWindow(com.mapbox.geojson.Feature feature) {
        for (com.mapbox.geojson.Feature item : this.infoWindowFeatures)
        {
            if(item.equals(feature)) {
                item.addBooleanProperty("selected", false);
            }
        }
        if (!this.infoWindowFeatures.isEmpty()) {
            infoWindowSource.setGeoJson(FeatureCollection.fromFeatures(this.infoWindowFeatures));
        }
    }
    
    /**
     * Removes a layer which has the specified layer id from the Weather Map View
     *
     * param  layerId  Id of layer to remove
     */
    @SuppressWarnings({"unused"})
    public void removeLayerWithId(final String layerId)
    {
        // Deferred until the style has loaded; both removal methods use LayerRemovalStyleListener
        // and differ only in its last argument.
        map.getStyle(new LayerRemovalStyleListener(this, layerId, 0));
    }
    
    /**
     * Removes all layers which contains the specified substring in their layer id from the Weather Map View
     *
     * param  layerIdSubstring    The specified substring to be used for filtering the layers to be removed
     */
    public void removeLayerWithSubstringId(final String layerIdSubstring)
    {
        map.getStyle(new LayerRemovalStyleListener(this, layerIdSubstring, 1));
    }
    
    public void removeSourceWithId(String sourceId)
    {
        // The two source removals are deferred the same way through StyleUpdateCallback and differ
        // only in its integer argument.
        map.getStyle(new StyleUpdateCallback(sourceId, 3));
    }
    
    public void removeSourceWithSubstringId(String sourceIdSubstring)
    {
        map.getStyle(new StyleUpdateCallback(sourceIdSubstring, 2));
    }
    
    // Collects the non-null animations of animation layers in layers order; unlike hasAnimations,
    // this includes DependedAnimation instances.
    @Override
    public List<Animation> getAnimations(AnimationController animationController)
    {
        List<Animation> animations = new ArrayList<>();
        for (MapboxLayer layer : layers)
        {
            if (layer instanceof MapboxAnimationLayer)
            {
                Animation animation = ((MapboxAnimationLayer) layer).getAnimation();
                if (animation != null)
                {
                    animations.add(animation);
                }
            }
        }
        return animations;
    }
    
    @Override
    public void onAnimationPrepare(AnimationController animationController) { }
    
    public ZonedDateTime getStartDate()
    {
        return animationController.getStartDate();
    }
    
    public ZonedDateTime getEndDate()
    {
        return animationController.getEndDate();
    }
    
    public ZonedDateTime getNowDate()
    {
        return animationController.getNowDate();
    }
    
    public void setAnimationStep(int animationStep)
    {
        // Writes straight into the controller's field with no validation here; setDwellPeriod
        // below does the same.
        animationController.animationStep = animationStep;
    }
    
    public void setDwellPeriod(int dwellPeriod)
    {
        animationController.dwellPeriod = dwellPeriod;
    }
    
    public void prepareAnimation()
    {
        animationController.prepareAnimation();
    }
    
    public boolean startAnimation()
    {
        // Starts only when some layer has an animation that is not a DependedAnimation; a map
        // whose only animated layer returns a DependedAnimation gets false, and the controller is
        // not started.
        if (hasAnimations())
        {
            animationController.startAnimation();
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public void stopAnimation()
    {
        animationController.stopAnimation();
    }
    
    public void pauseAnimation()
    {
        animationController.pauseAnimation();
    }
    
    public void removeLayer(@NonNull MapboxLayer layer)
    {
        // The layer is stopped and unloaded even if it is not in layers; layers.remove then just
        // returns false.
        Preconditions.checkNotNull(layer, "layer cannot be null");
        Log.v("removeAllLayers - " + layer.toString());
        stopAnimation();
        
        // common cleanup
        layer.unload();
        layers.remove(layer);
    }

    /**
     * Removes all layers of the specified type from the Weather Map
     * param type  The type of the layer to be removed
     */
    public <T extends MapboxLayer> void removeLayersByType(Class<T> classType)
    {
        Log.v("removeAllLayers - " + classType.toString());
        stopAnimation();
        // Matching uses the exact class, so instances of subclasses of classType are kept.
        List<T> matchingLayers = getLayersByType(classType);
        if (!matchingLayers.isEmpty())
        {
            for (MapboxLayer layer : matchingLayers)
            {
                layer.unload();
                layers.remove(layer);
            }
            // This second stop runs only when something was removed; the animation was already
            // stopped at the start.
            animationController.stopAnimation();
        }
    }
    
    public boolean hasAnimations()
    {
        // Scans in layers order and returns at the first non-null animation that is not a
        // DependedAnimation.
        for (MapboxLayer layer : layers)
        {
            if (layer instanceof MapboxAnimationLayer)
            {
                Animation animation = ((MapboxAnimationLayer) layer).getAnimation();
                if (animation != null && !(animation instanceof DependedAnimation))
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Get the animation state of the Weather Map View
     */
    @AnimationState
    @SuppressWarnings("unused")
    public int getAnimationState()
    {
        // Controller states 0 and 3 are both reported as playing
        switch (animationController.getAnimationState())
        {
            case 1:
            {
                return PAUSED;
            }
            
            case 0:
            case 3:
            {
                return PLAYING;
            }
            
            // Controller state 1 maps to PAUSED, and 2 or any other value falls through to
            // STOPPED.
            default:
            {
                return STOPPED;
            }
        }
    }
    
    public void setAnimationProgress(@IntRange(from = 0, to = 100)
                                     int animationProgress)
    {
        // Passed on unchanged; the 0 to 100 range is a lint annotation and is not checked here.
        animationController.setAnimationProgress(animationProgress);
    }
    
    public void setAnimationListener(AnimationListener animationListener)
    {
        this.animationListener = animationListener;
    }
    
    // Compares getClass() by identity, so only layers of exactly that class match, and the
    // unchecked cast always holds.
    @SuppressWarnings("unchecked")
    public <T extends MapboxLayer> List<T> getLayersByType(Class<T> type)
    {
        List<T> matchingLayers = new ArrayList<>();
        for (MapboxLayer layer : this.layers)
        {
            if (layer.getClass() == type)
            {
                matchingLayers.add((T) layer);
            }
        }
        return matchingLayers;
    }
    
    public int getMapType() {
        return mapType;
    }

    public MapView getMapView()  { return mapView; }
    
    /**
     * Convenience setting the opacity for all the layer currently on the map
     */
    public void setLayersOpacity(@FloatRange(from = 0d, to = 1d) float layersOpacity)
    {
        // Clamps into [0, 1], so 1.4 becomes 1 and -0.2 becomes 0, then asks each listed layer to
        // update; the pin layer is not included.
        this.layersOpacity = Math.max(0f, Math.min(1f, layersOpacity));
        for (MapboxLayer layer : layers)
        {
            layer.updateOpacity();
        }
    }
    
    @Override
    public boolean onMapClick(@NonNull LatLng point)
    {
        // Hit-tests the tap only against the info window layer, which draws only selected
        // features.
        PointF tappedPoint = map.getProjection().toScreenLocation(point);
        final List<Feature> hitFeatures = map.queryRenderedFeatures(tappedPoint, INFO_WINDOW_LAYER_ID);
        if(!hitFeatures.isEmpty()) {
            // Only the first hit is used, and its geometry is cast to Point, so info window
            // features must have point geometry.
            Feature feature = hitFeatures.get(0);
            Projection projection = map.getProjection();
            Point pointToQuery = (Point) feature.geometry();
            PointF symbolPosition = projection.toScreenLocation(new LatLng(pointToQuery.latitude(), pointToQuery.longitude()));
            // Every layer is told about the info window click, then the pin layer; no handler can
            // stop the others from being called.
            for (MapboxLayer layer : layers)
            {
                layer.onInfoWindowClick(feature, tappedPoint, symbolPosition);
            }
            if(pinLayer != null)
                pinLayer.onInfoWindowClick(feature, tappedPoint, symbolPosition);
        } else {
            // A tap away from any window first unselects all windows. Every layer still gets the
            // click after one returns true, and the pin layer gets it only when none did; for
            // layers returning false then true, the pin layer is skipped.
            deselectMarkers();
            boolean isEventConsumed = false;
            for (MapboxLayer layer : layers)
            {
                if(layer.onMapClick(point))
                    isEventConsumed = true;
            }
            if(!isEventConsumed)
            {
                if(pinLayer != null)
                    pinLayer.onMapClick(point);
            }
        }
        // The outside listener is called for every tap, whether or not a window or layer handled
        // it.
        if (onWeatherMapClickListener != null)
        {
            onWeatherMapClickListener.onWeatherMapClick(point);
        }
        // Returning false lets Mapbox pass the click on to any other click listeners.
        return false;
    }
    
    @Override
    public boolean onMapLongClick(@NonNull LatLng point)
    {
        // Unlike onMapClick, the outside listener is called before the layers see the long click.
        if (onWeatherMapLongClickListener != null)
        {
            onWeatherMapLongClickListener.onWeatherMapLongClick(point);
        }
        boolean isEventConsumed = false;
        for (MapboxLayer layer : layers)
        {
            if(layer.onMapLongClick(point))
                isEventConsumed = true;
        }
        if(!isEventConsumed)
        {
            if(pinLayer != null)
                pinLayer.onMapLongClick(point);
        }
        return false;
    }
    
    @Override
    public void onAnimationProgressChanged(AnimationController animationController, ZonedDateTime currentDate, int currentTimelineIndex)
    {
        // Each controller callback is forwarded with this map in place of the controller, and
        // dropped when no listener is set.
        if (animationListener != null)
        {
            animationListener.onAnimationProgressChanged(this, currentDate, currentTimelineIndex);
        }
    }
    
    @Override
    public void onAnimationStart(AnimationController animationController)
    {
        if (animationListener != null)
        {
            animationListener.onAnimationStart(this);
        }
    }
    
    @Override
    public void onAnimationLoadingStart(AnimationController animationController)
    {
        if (animationListener != null)
        {
            animationListener.onAnimationLoadingStart(this);
        }
    }
    
    @Override
    public void onAnimationLoadingProgressChanged(AnimationController animationController, int progress, int total)
    {
        if (animationListener != null)
        {
            animationListener.onAnimationLoadingProgressChanged(this, progress, total);
        }
    }
    
    @Override
    public void onAnimationLoadingFinish(AnimationController animationController)
    {
        if (animationListener != null)
        {
            animationListener.onAnimationLoadingFinish(this);
        }
    }
    
    @Override
    public void onAnimationStop(AnimationController animationController)
    {
        if (animationListener != null)
        {
            animationListener.onAnimationStop(this);
        }
    }
    
    
    // Given to the constructor and kept in loadListener.
    public interface OnWeatherMapLoadListener
    {
        void onMapLoaded(WeatherMapbox weatherMap);
    }
    
    // Source-retained IntDefs checked only by lint; nothing validates these values at run time.
    @IntDef({PLAYING, PAUSED, STOPPED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationState { }
    
    @IntDef({MAP_TYPE_AUTO, MAP_TYPE_DARK, MAP_TYPE_LIGHT, MAP_TYPE_SATELLITE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MapType { }

    public interface PointQueriesCallback {
        void onPointQueriesLoaded(List<PointQuery> pointQueries);
        void onDataNotAvailable();
    }
    
    // Receives the controller's events with this map as the first argument.
    public interface AnimationListener
    {
        void onAnimationProgressChanged(WeatherMapbox weatherMap, ZonedDateTime dateTime, int currentTimelineIndex);
        
        void onAnimationStart(WeatherMapbox weatherMap);
        
        void onAnimationLoadingStart(WeatherMapbox weatherMap);
        
        void onAnimationLoadingProgressChanged(WeatherMapbox weatherMap, int progress, int total);
        
        void onAnimationLoadingFinish(WeatherMapbox weatherMap);
        
        void onAnimationStop(WeatherMapbox weatherMap);
    }

    public interface OnWeatherMapClickListener
    {
        void onWeatherMapClick(LatLng point);
    }
    
    public interface OnWeatherMapLongClickListener
    {
        void onWeatherMapLongClick(LatLng point);
    }
    
    public interface OnWeatherMapProductInstancesListener
    {
        void onProductInstancesUpdate(MapboxLayer layer, List<ProductInstance> productInstances);
    }
    
    @SuppressWarnings("unused")
    public interface OnWeatherMapTrackingModeChangeListener
    {
        void onTrackingModeChange(boolean enabled);
    }
}
