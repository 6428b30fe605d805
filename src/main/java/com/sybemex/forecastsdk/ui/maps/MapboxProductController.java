/*
 * Turns a selection from a product table, one primary overlay id plus an array of secondary ids,
 * into Mapbox layers on a WeatherMapbox map. selectProduct waits until the map style has loaded
 * and uses a generation counter so only the latest pending call runs. It then hands off to
 * _selectProduct, which builds tile layer options for the primary entry, replaces the primary
 * layer, and calls setOtherProduct to clear the known secondary layer types and add one layer per
 * secondary entry. The chosen overlay, secondary ids and transparency are kept in fields so
 * updateSelectedProduct can replay the selection and buildBundleForMapLayersActivity can report
 * it. The remaining public methods forward id and code lookups to the ProductEntryTable loaded in
 * the constructor.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Mapbox.Layers.Buoys.BuoysLayer;
import com.bradanor.velocityweather.Mapbox.Layers.Buoys.BuoysLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.Earthquakes.EarthquakesLayer;
import com.bradanor.velocityweather.Mapbox.Layers.Earthquakes.EarthquakesLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayer;
import com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons.AlertPolygonsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons.AlertPolygonsLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.NWSWatchesWarnings.WatchesWarningsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.NWSWatchesWarnings.WatchesWarningsLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureTileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureTileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.SpaghettiPlots.SpaghettiPlotLayer;
import com.bradanor.velocityweather.Mapbox.Layers.SpaghettiPlots.SpaghettiPlotLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.Baron.BaronStormVectorsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.Baron.BaronStormVectorsLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.NWS.NWSStormVectorsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.NWS.NWSStormVectorsLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.TropicalCyclones.TropicalCycloneLayer;
import com.bradanor.velocityweather.Mapbox.Layers.TropicalCyclones.TropicalCycloneLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.bradanor.velocityweather.UI.StormVectors.StormVectorInfoLayout;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.sybemex.forecastsdk.R;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Selection state lives in instance fields, so selectProduct, updateSelectedProduct and
 * buildBundleForMapLayersActivity only agree when they are called on the same instance.
 */
public class MapboxProductController {

    /**
     * Secondary product codes. setOtherProduct and removeOtherProduct switch on these strings, so
     * they must match the entry code values in the product table exactly.
     */
    public static final String WATCHES_AND_WARNINGS = "alert-all";
    public static final String BUOYS = "buoys";
    public static final String BARON_STORM_VECTORS = "baron_storm_vectors";
    public static final String LIGHTNING_STRIKES = "lightning_strikes";
    public static final String EARTHQUAKES = "earthquakes";
    public static final String SPAGHETTI_PLOTS = "spaghetti_plots";
    public static final String NWS_STORM_VECTORS = "nws_storm_vectors";
    public static final String POLYGON_ALERTS = "alert-poly";

    /**
     * Loaded once in the constructor; every id and code lookup in this class goes through it.
     */
    protected ProductEntryTable displayProductsTable;

    private Context context;



    /**
     * Also matched in setOtherProduct, where BASIC_SENSORS adds no layer and NHC_TRACK maps to the
     * tropical cyclone layer.
     */
    public static final String BASIC_SENSORS = "sensor_basic";
    public static final String ADVANCED_SENSORS = "sensor_advanced";
    public static final String HURRICANE_HUNTER = "hurricane_hunter";
    public static final String NHC_TRACK = "tropical_cyclones";

    protected String selectedProductName;

    /**
     * Percent values. After a selection, transparencyBias holds the value actually applied, and
     * updateSelectedProduct passes it back in; 15 gives opacity 1 - 15/100 = 0.85.
     */
    public int resolutionBias = 50;
    public int transparencyBias = 15;

    /**
     * -1 means nothing has been displayed yet, and updateSelectedProduct does nothing until
     * _selectProduct stores a real id here.
     */
    protected int displayedOverlay = -1;
    /**
     * Secondary ids last applied, stored exactly as the caller passed them.
     */
    protected int[] displayedSevere = new int[0];


    /**
     * Product codes that get their own frame rules in _selectProduct; they are compared with
     * equals against the entry code.
     */
    private final String _365_DAY_DEFICIT_PRODUCT_CODE = "C09-0x0393-0";
    private final String DROUGHT_MONITOR_PRODUCT_CODE = "drought-monitor";

    /**
     * Fallback scan frequencies in minutes, used when an entry has no positive deltaSeconds: 10080
     * = 7 * 24 * 60 and 1440 = 24 * 60.
     */
    private final float ONE_WEEK_IN_MINUTES = 10080;
    private final float _24_HOURS_IN_MINUTES = 1440;

    private final float DEFAULT_Z_INDEX = 0.8f;
    private final float DEFAULT_TIME_STEP = 5;
    /**
     * Values passed to maxAge. ALL_HOURS (0) appears only in the drought-monitor branches, and
     * each time it is paired with instancesLimit.
     */
    private final int ONE_WEEK_IN_HOURS = 168;
    private final int ONE_HOUR = 1;
    private final int ALL_HOURS = 0;

    /**
     * Instance cap for ordinary products that have no future frames.
     */
    private final int DEFAULT_INSTANCES_LIMIT = 100;

    /**
     * Incremented by every selectProduct call. A pending style callback compares the value it
     * captured with the current one and drops itself if a newer call has arrived.
     */
    private final AtomicInteger selectProductGeneration = new AtomicInteger(0);

    public MapboxProductController(Context context) {
        this.context = context;
        displayedOverlay = -1;
        displayedSevere = new int[0];
        displayProductsTable = new MapProductParser().getProductConfig(context);
    }

    /**
     * Applies a selection in a fixed order: primary layer, then secondary layers, then an optional
     * pan, then the stored state.
     */
    @SuppressWarnings("unchecked")
    private void _selectProduct(MapboxController mapboxController, int overlayId, int[] severeArray, int transparencyBias, int resolutionBias, boolean forcePan, boolean skipCreateLayers) {
        // With no map, the call is dropped rather than queued, and the stored selection keeps its
        // previous values.
        if (!mapboxController.isMapAvailable()) {
            return;
        }

        WeatherMapbox map = mapboxController.getMap();

        // Runs before the entry lookup. An overlay id with no entry still clears every
        // TileProductLayer, but adds nothing and leaves the stored state unchanged.
        map.removeLayersByType(TileProductLayer.class);

        float scanFreq;

        MapProductEntry oe = displayProductsTable.get(overlayId);
        MapProductEntry[] se;
        TileProductLayerOptions options;

        // A null severe array becomes an empty array, so setOtherProduct then only clears the
        // secondary layers.
        if (severeArray != null) {
            se = new MapProductEntry[severeArray.length];
            for (int r = 0; r < severeArray.length; r++) {
                se[r] = displayProductsTable.get(severeArray[r]);
            }
        } else
            se = new MapProductEntry[0];
        if (oe != null) {
            // max age used for the nowcast part of a combined radar layer
            int maxage = 0;

            // -1 asks for the entry's own transparency. This resolved value is what gets stored at
            // the end, so a later refresh keeps the same opacity.
            if (transparencyBias == -1)
                transparencyBias = oe.transparency;

            // Example: bias 15 gives 1 - 0.15 = 0.85, and bias 100 gives opacity 0.
            float opacity = 1 - ((float) transparencyBias / 100);

            // With deltaSeconds 0, scanFreq falls back to 10080 minutes. When there are no future
            // frames, maxAge is ALL_HOURS and the frame count is bounded by instancesLimit:
            // pastFrames, or 7 when there are no past frames either.
            if (this.DROUGHT_MONITOR_PRODUCT_CODE.equals(oe.code)){
                scanFreq =  oe.deltaSeconds > 0 ? oe.deltaSeconds / 60f : ONE_WEEK_IN_MINUTES;
                if(oe.futureFrames > 0) {
                    maxage = ONE_WEEK_IN_HOURS;
                    options = new TileProductLayerOptions(oe.code, oe.config,scanFreq).opacity(opacity).zIndex(DEFAULT_Z_INDEX).maxAge(ONE_WEEK_IN_HOURS);
                }
                else if (oe.pastFrames > 0) {
                    options = new TileProductLayerOptions(oe.code, oe.config,scanFreq).opacity(opacity).zIndex(DEFAULT_Z_INDEX).maxAge(ALL_HOURS).instancesLimit(oe.pastFrames);
                }
                else {
                    options = new TileProductLayerOptions(oe.code, oe.config,scanFreq).opacity(opacity).zIndex(DEFAULT_Z_INDEX).maxAge(ALL_HOURS).instancesLimit(7);
                }
            }
            else if (this._365_DAY_DEFICIT_PRODUCT_CODE.equals(oe.code)){
                maxage = ONE_WEEK_IN_HOURS;
                scanFreq = oe.deltaSeconds > 0 ? oe.deltaSeconds / 60f : _24_HOURS_IN_MINUTES;
                if(oe.futureFrames > 0) {
                    options = new TileProductLayerOptions(oe.code, oe.config,scanFreq).opacity(opacity).zIndex(DEFAULT_Z_INDEX).maxAge(ONE_WEEK_IN_HOURS);
                }
                else if (oe.pastFrames > 0) {
                    options = new TileProductLayerOptions(oe.code, oe.config,scanFreq).opacity(opacity).zIndex(DEFAULT_Z_INDEX).maxAge(ONE_WEEK_IN_HOURS).instancesLimit(oe.pastFrames);
                }
                else {
                    options = new TileProductLayerOptions(oe.code, oe.config,scanFreq).opacity(opacity).zIndex(DEFAULT_Z_INDEX).maxAge(ONE_WEEK_IN_HOURS).instancesLimit(7);
                }
            }
            else {
                // Example: deltaSeconds 300 gives scanFreq 300 / 60 = 5 minutes. Zero or negative
                // deltaSeconds falls back to DEFAULT_TIME_STEP, which is also 5.
                scanFreq = oe.deltaSeconds > 0 ? oe.deltaSeconds / 60f : DEFAULT_TIME_STEP;
                // With future frames, the future frame count goes straight to maxAge and no
                // instance limit is set.
                if (oe.futureFrames > 0) {
                    maxage = oe.futureFrames;
                    options = new TileProductLayerOptions(oe.code, oe.config, scanFreq).opacity(opacity).zIndex(DEFAULT_Z_INDEX).maxAge(oe.futureFrames);
                }
                else if (oe.pastFrames <= 0) {
                    maxage = ONE_HOUR;
                    options = new TileProductLayerOptions(oe.code, oe.config, scanFreq).opacity(opacity).zIndex(DEFAULT_Z_INDEX).maxAge(ONE_HOUR).instancesLimit(DEFAULT_INSTANCES_LIMIT);
                }
                else {
                    // Converts step and frame count into a maxAge. Example: a 10-minute step with
                    // 18 frames gives round(180 / 60) = 3. A 5-minute step with 4 frames gives
                    // round(0.33) = 0, which the next check raises to ONE_HOUR.
                    maxage = Math.round(scanFreq * oe.pastFrames / 60);
                    if (maxage < 1) {
                        maxage = ONE_HOUR;
                    }

                    options = new TileProductLayerOptions(oe.code, oe.config, scanFreq).opacity(opacity).zIndex(DEFAULT_Z_INDEX).maxAge(maxage).instancesLimit(DEFAULT_INSTANCES_LIMIT);

                }
            }

            // For this product code, the primary options and a second north-american-nowcast tile
            // layer are wrapped in one PastAndFutureTileProductLayer. Both parts share the
            // opacity, the z-index, the maxage computed above, and pastFrames as the instance
            // limit.
            if ("north-american-radar".equals(options.productCode)) {
                // Both branches clear both primary layer types before adding one, so switching
                // between this code and any other product leaves no layer of the previous kind.
                map.removeLayersByType(TileProductLayer.class);
                map.removeLayersByType(PastAndFutureTileProductLayer.class);

                PastAndFutureTileProductLayerOptions pastFutureOptions = new PastAndFutureTileProductLayerOptions(options, new TileProductLayerOptions("north-american-nowcast", "Mask1-Mercator", scanFreq).opacity(opacity).zIndex(DEFAULT_Z_INDEX).maxAge(maxage).instancesLimit(oe.pastFrames)).opacity(opacity).zIndex(DEFAULT_Z_INDEX).maxAge(maxage).instancesLimit(oe.pastFrames);

                map.addLayer(PastAndFutureTileProductLayer.class, pastFutureOptions);
            }
            else {
                map.removeLayersByType(TileProductLayer.class);
                map.removeLayersByType(PastAndFutureTileProductLayer.class);
                map.addLayer(TileProductLayer.class, options);
            }

            // Must come after the primary layer is added, because the TileProductLayer removals
            // above would also delete the tile layers that setOtherProduct adds for secondary
            // entries.
            setOtherProduct(map, se, skipCreateLayers);

            // -1000 in either coordinate marks an entry with no pan target. In that case the map
            // pans only when forcePan is set.
            if (!forcePan && (oe.panLat == -1000 || oe.panLon == -1000))
                ;
            else
                mapboxController.panToLocation(false, oe.panLat, oe.panLon, oe.zoomLevel);

            selectedProductName = oe.displayName;

            Map<String, String> selectedProduct = new HashMap<>();
            selectedProduct.put("displayName", oe.displayName);


            // State is recorded only after the layers are applied, so the bundle and
            // updateSelectedProduct reflect the last selection that reached the map.
            this.displayedOverlay = overlayId;
            this.displayedSevere = severeArray;
            this.transparencyBias = transparencyBias;
        }
    }

    /**
     * Storm vector layers open an info window, and clicks on it go to a MapCallbackAdapter bound
     * to this controller; addNWSStormVectors below sets up its layer the same way.
     */
    private void addBaronStormVectors(WeatherMapbox mapboxMap) {
        BaronStormVectorsLayer vectors = mapboxMap.addLayer(BaronStormVectorsLayer.class, new BaronStormVectorsLayerOptions());
        vectors.setUseInfoWindow(true);
        vectors.setOnStormVectorInfowWindowClickListener(new MapCallbackAdapter(this, 1));
    }

    private void addNWSStormVectors(WeatherMapbox mapboxMap) {
        NWSStormVectorsLayer vectors = mapboxMap.addLayer(NWSStormVectorsLayer.class, new NWSStormVectorsLayerOptions());
        vectors.setUseInfoWindow(true);
        vectors.setOnStormVectorInfowWindowClickListener(new MapCallbackAdapter(this, 1));

    }

    private <T extends MapboxLayer> void removeLayersByType(WeatherMapbox mapboxMap, Class<T> layerClass) {
        mapboxMap.removeLayersByType(layerClass);
    }

    /**
     * Removes the layer type for one secondary code; names with no case, such as BASIC_SENSORS,
     * change nothing. A switch on a null String would throw NullPointerException, so the name is
     * checked first.
     */
    private void removeOtherProduct(WeatherMapbox mapboxMap, @NonNull String productName) {
        Preconditions.checkNotNull(productName, "product cannot be null");
        switch (productName) {
            case WATCHES_AND_WARNINGS:
                removeLayersByType(mapboxMap, WatchesWarningsLayer.class);
                return;
            case LIGHTNING_STRIKES:
                removeLayersByType(mapboxMap, LightningStrikesLayer.class);
                return;
            case BUOYS:
                removeLayersByType(mapboxMap, BuoysLayer.class);
                return;
            case BARON_STORM_VECTORS:
                removeLayersByType(mapboxMap, BaronStormVectorsLayer.class);
                return;

            case NHC_TRACK:
                removeLayersByType(mapboxMap, TropicalCycloneLayer.class);
                return;

            case SPAGHETTI_PLOTS:
                removeLayersByType(mapboxMap, SpaghettiPlotLayer.class);
                return;

            case NWS_STORM_VECTORS:
                removeLayersByType(mapboxMap, NWSStormVectorsLayer.class);
                return;

            case POLYGON_ALERTS:
                removeLayersByType(mapboxMap, AlertPolygonsLayer.class);
                return;

            case EARTHQUAKES:
                removeLayersByType(mapboxMap, EarthquakesLayer.class);
                return;

            default:
                return;
        }
    }

    /**
     * Clears every secondary layer type. This includes AlertPolygonsLayer, which
     * WATCHES_AND_WARNINGS adds alongside its own layer but which is removed under POLYGON_ALERTS.
     */
    private void removeOtherProducts(WeatherMapbox mapboxMap) {
        removeOtherProduct(mapboxMap, LIGHTNING_STRIKES);
        removeOtherProduct(mapboxMap, POLYGON_ALERTS);
        removeOtherProduct(mapboxMap, WATCHES_AND_WARNINGS);
        removeOtherProduct(mapboxMap, BARON_STORM_VECTORS);
        removeOtherProduct(mapboxMap, BASIC_SENSORS);
        removeOtherProduct(mapboxMap, NHC_TRACK);
        removeOtherProduct(mapboxMap, SPAGHETTI_PLOTS);
        removeOtherProduct(mapboxMap, NWS_STORM_VECTORS);
        removeOtherProduct(mapboxMap, EARTHQUAKES);
        removeOtherProduct(mapboxMap, BUOYS);
    }

    private void setOtherProduct(WeatherMapbox mapbox, MapProductEntry[] entries, boolean skipCreateLayers) {

        // Removal runs even for null or empty entries, so passing no secondaries strips all of
        // them from the map.
        removeOtherProducts(mapbox);

        if (entries == null)
            return;

        for (int i = 0; i < entries.length; i++) {
            MapProductEntry e = entries[i];
            // Null slots are skipped, and the remaining entries are still added.
            if (e == null)
                continue;
            switch (e.code) {
                case BUOYS: {
                    BuoysLayer layer = mapbox.addLayer(BuoysLayer.class, new BuoysLayerOptions());
                    layer.setUseInfoWindow(true);
                }
                break;
                case LIGHTNING_STRIKES: {
                    mapbox.addLayer(LightningStrikesLayer.class, new LightningStrikesLayerOptions());
                }
                break;
                // This one code adds two layers: polygon alerts and watches/warnings.
                case WATCHES_AND_WARNINGS: {

                    AlertPolygonsLayer alertPolygonsLayer = mapbox.addLayer(AlertPolygonsLayer.class, new AlertPolygonsLayerOptions());

                    WatchesWarningsLayer watchesWarningsLayer = mapbox.addLayer(WatchesWarningsLayer.class, new WatchesWarningsLayerOptions());
                }
                break;
                case BARON_STORM_VECTORS: {
                    addBaronStormVectors(mapbox);
                }
                break;
                case BASIC_SENSORS: {
                    break;
                }
                case NHC_TRACK: {
                    TropicalCycloneLayer tropical = mapbox.addLayer(TropicalCycloneLayer.class, new TropicalCycloneLayerOptions());
                    tropical.setUseInfoWindow(true);
                }
                break;
                case SPAGHETTI_PLOTS: {
                    SpaghettiPlotLayer spaghetti = mapbox.addLayer(SpaghettiPlotLayer.class,new SpaghettiPlotLayerOptions());
                    spaghetti.setUseInfoWindow(true);
                }
                break;
                case NWS_STORM_VECTORS: {
                    addNWSStormVectors(mapbox);
                }
                break;
                case EARTHQUAKES:{
                    // The magnitude threshold comes from a string resource. Empty text means 3;
                    // any other text must parse as a float, or Float.parseFloat throws
                    // NumberFormatException.
                    String magnitudeFilterStg = context.getString(R.string.EarthquakeFilter);
                    float magnitudeFilterValue = magnitudeFilterStg.isEmpty() ? 3 : Float.parseFloat(magnitudeFilterStg) ;
                    EarthquakesLayer layer = mapbox.addLayer(EarthquakesLayer.class,new EarthquakesLayerOptions());
                    layer.setMaxAge(36);
                    layer.setMinMagnintude(magnitudeFilterValue);
                    layer.setUseInfoWindow(true);
                }
                break;
                // Any other code becomes a non-animated tile layer with scan frequency 1. These
                // are cleared by the TileProductLayer removal at the start of the next selection.
                default:
                    //add a tile layer
                    String code = e.code;
                    TileProductLayerOptions options = new TileProductLayerOptions(code,e.config,1).animated(false);
                    mapbox.addLayer(TileProductLayer.class, options);
                    break;
            }
        }
    }

    /**
     * Shows a storm vector's details in a dialog without a title bar. Android requires
     * requestWindowFeature to be called before setContentView.
     */
    void showStandardInfo(StormVector vector) {
        StormVectorInfoLayout infoLayout = new StormVectorInfoLayout(context);
        infoLayout.setStormVector(vector);
        infoLayout.setTitle(vector.getTitle());
        Dialog d = new Dialog(context, android.R.style.Theme_Light);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(infoLayout);
        d.setOnDismissListener(new DialogDismissListener());
        d.show();
    }

    /**
     * The two severe-array adjusters delegate to the table, which decides which ids are enabled or
     * not switchable.
     */
    public int[] addEnabledAndNotSwitchableSevere(int[] selectedSevereArray) {
        return displayProductsTable.addEnabledAndNotSwitchableSevere(selectedSevereArray);
    }

    /**
     * Packs the table's overlay and severe options together with the current selection;
     * selectedOverlay is -1 until a product has been shown.
     */
    public Bundle buildBundleForMapLayersActivity() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArray("overlays", displayProductsTable.getOverlayOptions());
        bundle.putInt("selectedOverlay", displayedOverlay);
        bundle.putParcelableArray("severe", displayProductsTable.getSevereOptions());
        bundle.putIntArray("selectedSevereArray", displayedSevere);
        bundle.putIntArray("notSwitchableSevereArray", displayProductsTable.getNotSwitchableSevere());
        return bundle;
    }

    public MapProductEntry getDisplayedProduct() {
        return displayProductsTable.get(displayedOverlay);
    }

    public int[] getEnabledSevere() {
        return displayProductsTable.getEnabledSevere();
    }

    /**
     * Primary ids come from findOverlay and secondary ids from findSevere; the table looks up each
     * kind of id separately.
     */
    public int getPrimaryProductIDForName(String code) {
        return displayProductsTable.findOverlay(code);
    }

    public String getProductCodeForID(int id) {
        return displayProductsTable.getProductCode(id);
    }

    public String getProductNameForID(int id) {
        return displayProductsTable.getProductName(id);
    }

    public int getSecondaryProductIDForName(String code) {
        return displayProductsTable.findSevere(code);
    }

    public int[] removeNotEnabledAndNotSwitchableSevere(int[] selectedSevereArray) {
        return displayProductsTable.removeNotEnabledAndNotSwitchableSevere(selectedSevereArray);
    }

    /**
     * Runs the selection at once if the style is fully loaded, and otherwise waits for the style
     * callback. Only the most recent call goes through, via selectProductGeneration.
     */
    public void selectProduct(MapboxController mapboxController, int overlayId, int[] severeArray, int transparencyBias, int resolutionBias, boolean forcePan, boolean skipCreateLayers) {

        int generation = selectProductGeneration.incrementAndGet();

        Style style = mapboxController.getMap().getMap().getStyle();
        if (style != null && style.isFullyLoaded()) {
            // In this synchronous branch, the values differ only if another thread called
            // selectProduct between the increment and this check.
            if (generation != selectProductGeneration.get()) {
                return;
            }
            _selectProduct(mapboxController, overlayId, severeArray, transparencyBias, resolutionBias, forcePan, skipCreateLayers);
        }
        else {
            // The callback fires once the style is ready, and by then a newer call may have
            // replaced this one.
            mapboxController.getMap().getMap().getStyle(mapboxStyle -> {
                if (generation != selectProductGeneration.get()) {
                    //A new call to selectProduct was made while we were waiting for the map to be initialized
                    return;
                }
                _selectProduct(mapboxController, overlayId, severeArray, transparencyBias, resolutionBias, forcePan, skipCreateLayers);
            });
        }
    }

    /**
     * Replays the stored selection with forcePan false, so the map pans only when the entry has a
     * pan target. Does nothing before the first successful selection.
     */
    public void updateSelectedProduct(MapboxController mapboxController,boolean skipCreateLayers) {
        if (displayedOverlay != -1) {
            MapboxProductController.this.selectProduct(mapboxController, displayedOverlay, displayedSevere, transparencyBias, resolutionBias, false, skipCreateLayers);
        }
    }

}
