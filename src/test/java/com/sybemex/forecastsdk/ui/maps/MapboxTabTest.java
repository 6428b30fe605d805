/*
 * Drives the phone's map tab end to end under Robolectric. startServer points the app, the weather
 * SDKs and the map styles at a local StandInServer, and openMapTab launches MobileMetActivity,
 * accepts its first dialog, taps the second tab and waits for the radar's tile source. The tests
 * then act as a user would, through touch, pick and clickEntry, and read back the map's Style, its
 * layers and GeoJSON sources, the animation bar and the dialogs. Loading happens on other threads
 * and in posted messages, so every check that depends on an answer from the server goes through
 * await or settle, which keep idling the main looper while real time passes.
 */
package com.sybemex.forecastsdk.ui.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.views.weather.ForecastWidget;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinData;
import com.bradanor.velocityweather.Mapbox.Layers.Buoys.BuoysLayer;
import com.bradanor.velocityweather.Mapbox.Layers.Buoys.BuoysLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.Earthquakes.EarthquakesLayer;
import com.bradanor.velocityweather.Mapbox.Layers.MetarPin.MetarPinLayer;
import com.bradanor.velocityweather.Mapbox.Layers.NWSAlertPolygons.AlertPolygonsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureTileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.StormVectors.Baron.BaronStormVectorsLayer;
import com.bradanor.velocityweather.Mapbox.Layers.SpaghettiPlots.SpaghettiPlotLayer;
import com.bradanor.velocityweather.Mapbox.Layers.SpaghettiPlots.SpaghettiPlotLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MapboxLayerType;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.bradanor.velocityweather.UI.Animation.AnimationBar;
import com.bradanor.velocityweather.UI.Animation.AnimationBarView;
import com.bradanor.velocityweather.UI.StormVectors.StormVectorInfoLayout;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.sybemex.forecastsdk.ForecastSdk;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Function;

import server.StandInServer;

/** The map tab of the phone: products, animation, legend, layer picker, info windows and places. */
@RunWith(RobolectricTestRunner.class)
public class MapboxTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started again in each test's openMapTab and stopped in stopServer.
     */
    private StandInServer server;
    /**
     * The map fragment placed in the activity's tab content once the tab bar's item 1 has been
     * clicked.
     */
    private BSMapboxFragment tab;

    /** Starts the SDK as a new process of the app does, and points the app's services and the map's styles and tiles at the stand-in server. */
    public static StandInServer startServer(Application app) throws Exception {
        // Restarting before anything else is set gives each test the SDK state of a freshly
        // started process.
        ForecastSdk.restart();
        // The server serves files from stubs/server/data, and every host set below is built from
        // its url(), so nothing depends on a fixed port.
        StandInServer server = StandInServer.start(0, new File("stubs/server/data"));
        // commit() writes the preference synchronously, unlike apply(), so the activity built next
        // already reads the server's URL.
        app.getSharedPreferences(SybeMexConfig.SETTINGS, 0).edit().putString(SybeMexConfig.CONFIG_SERVER, server.url()).commit();
        SDKConfiguration.setAPIHost(server.url() + "/v1/");
        SDKConfiguration.setMapsHost(server.url() + "/v1/");
        SDKConfiguration.setSharedAccessKeyAndSecret("demo-key", "demo-secret");
        // Replaces the whole list of signed map hosts with the loopback address alone.
        SDKConfiguration.signedMapHosts = Collections.singletonList("127.0.0.1");
        // These style URLs are static fields, so a change outlives the test that made it; the
        // layer-picker test overwrites the dark one, and the next startServer sets it back.
        WeatherMapbox.BARON_MAPBOX_LIGHT_STYLE_URL = server.url() + "/styles/light/style.json";
        WeatherMapbox.BARON_MAPBOX_DARK_STYLE_URL = server.url() + "/styles/dark/style.json";
        WeatherMapbox.BARON_MAPBOX_SATELLITE_STYLE_URL = server.url() + "/styles/satellite/style.json";
        // The alerts SDK's services, with the stand-in's app, whose access key the SDK provisions.
        BaronForecast.setServerUrls(server.url() + "/v1/", server.url() + "/v2/");
        BaronForecast.setAppKeyAndSharedSecret("demo-app", "demo-open-secret");
        return server;
    }

    @Before
    public void openMapTab() throws Exception {
        server = startServer(app);
        // setup() takes the activity through create, start and resume; the dialog it shows first
        // is then accepted with its positive button.
        MobileMetActivity home = Robolectric.buildActivity(MobileMetActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the button click posted before the tab bar is touched.
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the tab bar puts a BSMapboxFragment into R.id.tabContent, and the idle after
        // it runs that fragment transaction.
        shadowOf((GridView) home.findViewById(R.id.tabBar)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        tab = (BSMapboxFragment) home.getSupportFragmentManager().findFragmentById(R.id.tabContent);
        // The tab counts as open only once a product is displayed and the style holds the radar's
        // tile source; await fails the test after 20 seconds otherwise.
        await(() -> tab.mapController.productController.getDisplayedProduct() != null && source("tile_source_north-american-radar") != null);
    }

    @After
    public void stopServer() {
        server.stop();
        // setDefault(null) restores the JVM's own time zone after the radar test has set
        // Chicago's.
        TimeZone.setDefault(null);
    }

    private Style style() {
        return tab.mapController.weatherMap.getMap().getStyle();
    }

    /**
     * Gives null while the map or its style does not exist yet, so await conditions can poll it
     * before loading has finished.
     */
    private Object source(String id) {
        return tab.mapController.weatherMap == null || style() == null ? null : style().getSource(id);
    }

    private List<String> layerIds() {
        List<String> ids = new ArrayList<>();
        for (Layer layer : style().getLayers()) ids.add(layer.getId());
        return ids;
    }

    /**
     * A null filter asks for every feature of the source, and a missing source gives an empty
     * list, so callers can just test isEmpty.
     */
    private List<Feature> features(String sourceId) {
        return source(sourceId) == null ? Collections.emptyList() : ((GeoJsonSource) source(sourceId)).querySourceFeatures(null);
    }

    private static void settle(long millis) throws InterruptedException {
        // Spends the whole given real time, advancing the looper 50 ms after each 10 ms sleep, so
        // looper time runs ahead of the wall clock: settle(300) makes roughly 30 rounds, about 1.5
        // s of posted delays.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls like settle but stops as soon as the condition holds, or after 20 seconds of real
        // time; the final check makes a timeout fail the test.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A finger on the map where the place is, after the map has been moved to it; long or short. */
    private void touch(LatLng place, boolean longPress) throws InterruptedException {
        // Moving the camera first puts the place in the view at zoom 7, so its projected screen
        // point lies inside the map view.
        tab.mapController.weatherMap.moveCamera(place, 7);
        touch(tab.mapController.weatherMap.getProjection().toScreenLocation(place), longPress);
    }

    private void touch(PointF at, boolean longPress) throws InterruptedException {
        View mapView = tab.mapController.weatherMap.getMapView();
        // Both events share the down time, as the events of one gesture must.
        long time = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        // The looper advances 1000 ms between down and up for a long press, past the platform's
        // long-press timeout, and 50 ms for a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? 1000 : 50));
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at.x, at.y, 0));
        // settle lets the map's click handling and any info window it opens finish before the
        // caller reads the result.
        settle(300);
    }

    /** A finger on the middle of an info window: above its point, to the right for a callout and centred for a pin's balloon. */
    private void touchInfoWindow(Feature window) throws InterruptedException {
        // The window's bitmap is stored in the style under the feature's "id" property, and its
        // size sets how far the touch is moved from the point.
        android.graphics.Bitmap image = style().getImage(window.getStringProperty("id"));
        float density = app.getResources().getDisplayMetrics().density;
        // getBooleanProperty gives null when the property is absent, hence the comparison with
        // Boolean.TRUE.
        boolean pin = Boolean.TRUE.equals(window.getBooleanProperty("LOCATION_PIN_FLAG"));
        PointF at = tab.mapController.weatherMap.getProjection().toScreenLocation(at(window));
        // At density 2 with a 200 by 100 image, a callout's touch moves 100 - 40 = 60 px right and
        // -20 - 50 = -70 px, that is 70 px up; a pin's moves 10 px left and -60 - 50 = -110 px.
        at.offset(pin ? -5 * density : image.getWidth() / 2f - 20 * density, (pin ? -30 : -10) * density - image.getHeight() / 2f);
        touch(at, false);
    }

    private static LatLng at(Feature feature) {
        // Only a Point geometry is expected here; any other geometry throws ClassCastException.
        Point point = (Point) feature.geometry();
        return new LatLng(point.latitude(), point.longitude());
    }

    /** Picks a product and layers (by their rows) in the layer picker that the layer button opens. */
    private void pick(int product, int... layers) throws InterruptedException {
        // The layer button opens MapLayerSelectionV2 as a child fragment tagged "mapLayers", and
        // the idle lets that transaction run before the picker is looked up.
        tab.requireView().findViewById(com.sybemex.forecastsdk.R.id.activeLayerBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MapLayerSelectionV2 picker = (MapLayerSelectionV2) tab.getChildFragmentManager().findFragmentByTag("mapLayers");
        shadowOf(picker.list).performItemClick(product);
        ViewGroup root = (ViewGroup) picker.requireView();
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        // Every row is unchecked before the requested ones are clicked, so the picked layers
        // replace whatever was ticked instead of adding to it.
        for (int i = 0; i < picker.list.getCount(); i++) picker.list.setItemChecked(i, false);
        for (int row : layers) shadowOf(picker.list).performItemClick(row);
        // The root's third child applies the choice, and the settle gives the old layers time to
        // go and the new ones to start loading.
        root.getChildAt(2).performClick();
        settle(1500);
    }

    private static void clickEntry(LocationConditionsDialog dialog, int row) {
        ListView entries = dialog.requireView().findViewById(com.sybemex.forecastsdk.R.id.alertsList);
        // The row is built from the adapter and clicked directly, so it does not have to be laid
        // out on screen.
        entries.getAdapter().getView(row, null, entries).performClick();
    }

    @Test
    public void aMapWidgetsTapOpensTheTabAtTheWidgetsPlace() throws Exception {
        // Clearing first makes the await below see only the activity that the landing page starts.
        shadowOf(app).clearNextStartedActivities();
        // The intent is the one a tap on the map widget carries: the MAP_CLICKED action, the
        // STD_MAP tab and the widget's place.
        Robolectric.buildActivity(LandingPageActivity.class, new Intent(app, LandingPageActivity.class).setAction(ForecastWidget.MAP_CLICKED)
                .putExtra("tab", "STD_MAP").putExtra("widgetLatitude", 39.0473).putExtra("widgetLongitude", -95.6752)).setup();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The home activity is built from the intent the landing page started, so it receives the
        // widget's extras.
        MobileMetActivity home = Robolectric.buildActivity(MobileMetActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        BSMapboxFragment widgetTab = (BSMapboxFragment) home.getSupportFragmentManager().findFragmentById(R.id.tabContent);
        await(() -> widgetTab.mapController.getDisplayedProduct() != null);
        // The camera must be centred on the widget's place to within 1e-6 degrees.
        LatLng centre = widgetTab.mapController.weatherMap.getCameraPosition().target;
        assertEquals(39.0473, centre.getLatitude(), 1e-6);
        assertEquals(-95.6752, centre.getLongitude(), 1e-6);
    }

    @Test
    public void theRadarShowsItsPastAndForecastFramesWithTheAnimationBarAndLegend() throws Exception {
        assertEquals("Radar", tab.mLegendsBar.caption.getText().toString());
        assertEquals("Radar", ((TextView) tab.requireView().findViewById(com.sybemex.forecastsdk.R.id.activeLayerBtn)).getText().toString());
        assertTrue(layerIds().contains("tile_layer_north-american-radar"));

        // The device's clock is Kansas City's.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        AnimationBar bar = ((AnimationBarView) tab.findViewById(com.sybemex.forecastsdk.R.id.mapAnimationBar)).getAnimationBar();
        // Pressing the state button starts the animation; await then waits until an end date
        // exists and the timeline has moved.
        bar.stateButton.performClick();
        WeatherMapbox map = tab.mapController.weatherMap;
        await(() -> map.getEndDate() != null && bar.timeline.getProgress() > 0);
        // Three hours of radar, then the nowcast's next two hours.
        assertTrue(map.getStartDate().isBefore(ZonedDateTime.now().minusHours(2)));
        assertTrue(map.getEndDate().isAfter(ZonedDateTime.now().plusHours(1)));
        assertEquals(AnimationBar.AnimationBarState.PLAYING, bar.getAnimationBarState());
        assertFalse(bar.dateText.getText().toString().isEmpty());
        // A frame drawn by the stand-in replaces the tiles.
        await(() -> Property.VISIBLE.equals(style().getLayer("ID_ANIMATION_LAYER_ID").getPropertyValue("visibility"))
                && Property.NONE.equals(style().getLayer("tile_layer_north-american-radar").getPropertyValue("visibility")));

        // The now button stops playback and returns the bar to the static map's time.
        bar.nowButton.performClick();
        assertEquals(AnimationBar.AnimationBarState.STOPPED, bar.getAnimationBarState());
        // "Now" shows the static map's time, on the device's clock.
        assertEquals(DateTimeFormatter.ofPattern("EEE h:mm a", Locale.US).format(map.getNowDate().withZoneSameInstant(ZoneId.of("America/Chicago"))),
                bar.dateText.getText().toString());
    }

    @Test
    public void theLayerPickerSwitchesTheProductAndTheLayersOverIt() throws Exception {
        // Nowcast, and every layer but the watches and warnings.
        pick(1, 1, 2, 3, 4, 5, 6, 7);
        // The legend caption follows the product picked in row 1.
        assertEquals("Nowcast", tab.mLegendsBar.caption.getText().toString());
        // Each listed source must hold at least one feature, so every ticked layer has really
        // received data and not only created its source.
        await(() -> !features("LIGHTNINGS_SOURCE_ID").isEmpty() && !features("buoy_source").isEmpty()
                && !features("EARTHQUAKES_SOURCE_ID").isEmpty() && !features("spaghetti_plot_titles_source").isEmpty()
                && !features("tropical_cyclone_points").isEmpty() && !features("baron_storm_vector_titles_source").isEmpty()
                && !features("nws_storm_vector_titles_source").isEmpty());
        // The ids are read once, after all data has arrived, so every position compared below
        // comes from the same list.
        List<String> ids = layerIds();
        // Switching product removed the radar's tile layer, and leaving row 0 unticked removed the
        // alerts' tile layer.
        assertFalse(ids.contains("tile_layer_north-american-radar"));
        assertFalse(ids.contains("tile_layer_alert-all"));
        // Areas under lines under points, each group at its anchor of the base style.
        assertTrue(ids.indexOf("tropical_cyclone_0_cone") < ids.indexOf("lineData"));
        assertTrue(ids.indexOf("tile_layer_north-american-nowcast") < ids.indexOf("lineData"));
        assertTrue(ids.indexOf("lineData") < ids.indexOf("baron_storm_vector_line_SV0142"));
        assertTrue(ids.indexOf("baron_storm_vector_line_SV0142") < ids.indexOf("pointData"));
        assertTrue(ids.indexOf("pointData") < ids.indexOf("EARTHQUAKES_LAYER_ID"));
        assertTrue(ids.indexOf("EARTHQUAKES_LAYER_ID") < ids.indexOf(WeatherMapbox.INFO_WINDOW_LAYER_ID));
        // A layer below zero goes under its group's anchor.
        tab.mapController.weatherMap.addLayer(new FillLayer("below", "helper_source"), MapboxLayerType.FilledData, -1);
        // The FilledData group's anchor layer is "filledData", and an index of -1 puts the new
        // layer at the position just before it.
        assertEquals(layerIds().indexOf("filledData") - 1, layerIds().indexOf("below"));

        // Back to the radar with the watches and warnings alone.
        pick(0, 0);
        // Both the alerts' tile source and at least one polygon layer are awaited before the order
        // is checked.
        await(() -> source("tile_source_alert-all") != null && layerIds().stream().anyMatch(id -> id.startsWith("alerts_polygon_")));
        // Of two tile products, the higher zIndex (the radar's 0.8) draws above.
        assertTrue(layerIds().indexOf("tile_layer_alert-all") < layerIds().indexOf("tile_layer_north-american-radar"));
        // An answer still on its way when the layer goes draws nothing.
        AlertPolygonsLayer alerts = tab.mapController.weatherMap.getLayersByType(AlertPolygonsLayer.class).get(0);
        // The layer is removed first and then handed its own earlier answer, as a reply that
        // arrives late would be.
        tab.mapController.weatherMap.removeLayer(alerts);
        // polygons is cast back to AlertPolygonArray so that exactly what the layer had loaded is
        // replayed.
        alerts.onAlertPolygonsLoaded((AlertPolygonArray) alerts.polygons);
        assertTrue(layerIds().stream().noneMatch(id -> id.startsWith("alerts_polygon")));
        // The sources of the layers left unticked in this pick have gone too.
        assertTrue(source("EARTHQUAKES_SOURCE_ID") == null && source("buoy_source") == null && source("baron_storm_vector_titles_source") == null);

        // While the map's new style cannot load, buoys go before their data arrives, and spaghetti plots after.
        WeatherMapbox.BARON_MAPBOX_DARK_STYLE_URL = server.url() + "/styles/none/style.json";
        WeatherMapbox map = tab.mapController.weatherMap;
        // Switching to the dark type asks for a style the server cannot give, so the style stays
        // unloaded while layers are added and removed below.
        map.setMapType(WeatherMapbox.MAP_TYPE_DARK);
        BuoysLayer buoys = map.addLayer(BuoysLayer.class, new BuoysLayerOptions());
        map.removeLayer(buoys);
        SpaghettiPlotLayer plots = map.addLayer(SpaghettiPlotLayer.class, new SpaghettiPlotLayerOptions());
        // The wait expects the removed buoys' data to arrive all the same, and the plots' data to
        // arrive while the plots are still on the map.
        await(() -> !plots.plots.isEmpty() && !buoys.getBuoys().isEmpty());
        map.removeLayer(plots);
    }

    @Test
    public void eachProductGetsItsStepAgeLimitAndOpacity() throws Exception {
        // The file is written before the new MapboxProductController is built, so that controller
        // sees these four products as ids 0 to 3 and the earthquakes as id 4.
        Files.write(new File(app.getFilesDir(), "products.json").toPath(), ("{\"products\": ["
                + "{\"name\": \"Drought\", \"productCode\": \"drought-monitor\", \"pastFrames\": 4},"
                + "{\"name\": \"Deficit\", \"productCode\": \"C09-0x0393-0\"},"
                + "{\"name\": \"UV\", \"productCode\": \"uvindex-global\", \"transparency\": 40, \"deltaSeconds\": 3600, \"pastFrames\": 30},"
                + "{\"name\": \"Rain\", \"productCode\": \"precip-totalaccum-1hr\", \"deltaSeconds\": 240, \"pastFrames\": 5, \"panLat\": 30, \"panLon\": -90, \"zoom\": 5}],"
                + " \"secondary\": [{\"name\": \"Earthquakes\", \"productCode\": \"earthquakes\"}]}").getBytes(StandardCharsets.UTF_8));
        // A second controller besides the tab's own, driving the tab's map controller.
        MapboxProductController products = new MapboxProductController(app);
        MapboxController controller = tab.mapController;
        WeatherMapbox map = controller.weatherMap;
        // Each call shows the given product with layer 4, the earthquakes, over it, and checks
        // that exactly one tile layer of either kind is on the map, so the previous product has
        // been taken away.
        Function<Integer, TileProductLayer> select = id -> {
            products.selectProduct(controller, id, new int[]{4}, -1, 50, false, false);
            assertEquals(1, map.getLayersByType(TileProductLayer.class).size() + map.getLayersByType(PastAndFutureTileProductLayer.class).size());
            // get(0) fails if the product came as a PastAndFutureTileProductLayer, so each of
            // these four must be a plain TileProductLayer.
            return map.getLayersByType(TileProductLayer.class).get(0);
        };

        // The drought monitor steps a week without a delta and keeps its past frames of any age.
        TileProductLayer drought = select.apply(0);
        // 10080 = 7 × 24 × 60, so timestep is counted in minutes, and the limit of 4 is the
        // entry's pastFrames.
        assertEquals(10080, drought.timestep, 0);
        assertEquals(0, drought.instancesLoader.maxAge);
        assertEquals(4, drought.instancesLoader.instancesLimit);
        // The 365-day deficit steps a day over the last week, seven frames.
        TileProductLayer deficit = select.apply(1);
        // 1440 minutes is one day, and maxAge 168 is 7 × 24 hours.
        assertEquals(1440, deficit.timestep, 0);
        assertEquals(168, deficit.instancesLoader.maxAge);
        assertEquals(7, deficit.instancesLoader.instancesLimit);
        // A past product asks for the hours its frames cover; its own transparency sets the opacity.
        TileProductLayer uv = select.apply(2);
        // deltaSeconds 3600 gives a 60-minute step, and maxAge is 30 frames × 1 hour = 30 hours.
        assertEquals(60, uv.timestep, 0);
        assertEquals(30, uv.instancesLoader.maxAge);
        // Transparency 40 gives an opacity of 1 - 40 / 100 = 0.6.
        assertEquals(0.6f, uv.getOpacity(), 0.001);
        // Frames shorter than an hour still ask for one; a product with a place to show pans there.
        TileProductLayer rain = select.apply(3);
        // 240 s × 5 frames is 20 minutes, under an hour, yet maxAge is 1.
        assertEquals(1, rain.instancesLoader.maxAge);
        // The camera moved to the entry's panLat 30 and zoom 5.
        assertEquals(30, map.getCameraPosition().target.getLatitude(), 0.001);
        assertEquals(5, map.getCameraPosition().zoom, 0.001);

        // The earthquakes over it: 36 hours of them from magnitude 3, as R.string.EarthquakeFilter is empty.
        EarthquakesLayer quakes = map.getLayersByType(EarthquakesLayer.class).get(0);
        assertEquals(36, quakes.getMaxAge());
        assertEquals(3, quakes.getMinMagnintude(), 0);
        // select was called four times with layer 4, yet only one earthquakes layer is on the map,
        // so reselecting does not stack it.
        assertEquals(1, map.getLayersByType(EarthquakesLayer.class).size());
    }

    @Test
    public void aTappedFeatureShowsItsInfoWindowAndAStormVectorsOpensItsInfo() throws Exception {
        // The radar with rows 3 and 6 ticked, whose data fills the earthquakes' source and the
        // storm vectors' titles source.
        pick(0, 3, 6);
        await(() -> !features("EARTHQUAKES_SOURCE_ID").isEmpty() && !features("baron_storm_vector_titles_source").isEmpty());
        WeatherMapbox map = tab.mapController.weatherMap;

        Feature quake = features("EARTHQUAKES_SOURCE_ID").get(0);
        // Two different quakes, so tapping one after the other gives a deselect in between.
        Feature other = features("EARTHQUAKES_SOURCE_ID").get(1);
        // The quakes' listener hears each one selected, and deselected when another feature is tapped.
        List<String> heard = new ArrayList<>();
        // The listener is set before any tap, so every select and deselect is recorded in order.
        map.getLayersByType(EarthquakesLayer.class).get(0).setOnEarthquakeClickListener((earthquake, select) -> heard.add(earthquake.identifier + " " + select));
        touch(at(other), false);
        touch(at(quake), false);
        // The newest info window is the last entry of infoWindowFeatures.
        Feature window = map.infoWindowFeatures.get(map.infoWindowFeatures.size() - 1);
        // The window's id is the name of its image in the style, built from the quake's id.
        assertEquals("EARTHQUAKE_BMP_" + quake.id(), window.getStringProperty("id"));
        assertNotNull(style().getImage("EARTHQUAKE_BMP_" + quake.id()));

        Feature vector = features("baron_storm_vector_titles_source").get(0);
        touch(at(vector), false);
        // Tap other gives "other true"; tap quake gives "other false" and "quake true"; tap the
        // vector gives "quake false".
        assertEquals(Arrays.asList(other.id() + " true", other.id() + " false", quake.id() + " true", quake.id() + " false"), heard);
        Feature callout = map.infoWindowFeatures.get(map.infoWindowFeatures.size() - 1);
        assertEquals(vector.id(), callout.id());
        // The callout is marked selected, and only touching the callout, not the vector, opens the
        // dialog below.
        assertTrue(callout.getBooleanProperty("selected"));
        touchInfoWindow(callout);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // The dialog's content view holds the StormVectorInfoLayout as its first child, and its
        // vector must be the one tapped.
        StormVectorInfoLayout layout = (StormVectorInfoLayout) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(vector.id(), layout.stormVector.identifier);
        assertFalse(layout.title.getText().toString().isEmpty());
    }

    @Test
    public void stormVectorsLoadedAgainKeepTheirMarkersWhichOpenTheirOwnCallouts() throws Exception {
        // The radar with only row 6, the storm vectors, ticked.
        pick(0, 6);
        await(() -> !features("baron_storm_vector_titles_source").isEmpty());
        WeatherMapbox map = tab.mapController.weatherMap;
        // A later answer without the vectors keeps their markers; each still opens its own callout.
        BaronStormVectorsLayer vectors = map.getLayersByType(BaronStormVectorsLayer.class).get(0);
        // An empty answer is handed straight to the layer, as a later load that returns no
        // vectors.
        vectors.onStormVectorsLoaded(Collections.emptyList());
        // The feature is read after that empty answer, so it is one whose marker the layer kept.
        Feature vector = features("baron_storm_vector_titles_source").get(0);
        touch(at(vector), false);
        Feature callout = map.infoWindowFeatures.get(map.infoWindowFeatures.size() - 1);
        assertEquals(vector.id(), callout.id());
        touchInfoWindow(callout);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // removeMarker takes the feature out of the titles source.
        vectors.removeMarker(vector);
        assertFalse(features("baron_storm_vector_titles_source").contains(vector));
    }

    @Test
    public void aMetarPinShowsTheLatestDataOfItsPlace() throws Exception {
        WeatherMapbox map = tab.mapController.weatherMap;
        // The pin layer is added to the PointData group, with its info window switched on next.
        MetarPinLayer pin = map.addPinLayer(MetarPinLayer.class, new MapboxLayerOptions(MapboxLayerType.PointData));
        pin.setUseInfoWindow(true);
        pin.showMetarPin(new LatLng(38.9717, -95.2353));
        // Tapped before its data has come, the pin shows nothing yet.
        assertTrue(pin.onAnnotationClick(pin.pin));
        // The click is handled, returning true, while data is still null; await then waits for the
        // server's answer.
        await(() -> pin.data != null);
        MetarPinData first = pin.data;
        // The window's image name is kept so the same name can be looked up again after the new
        // data has arrived.
        String image = map.infoWindowFeatures.get(map.infoWindowFeatures.size() - 1).getStringProperty("id");
        Bitmap shown = style().getImage(image);
        // Dropped again within the same place, the pin's window is drawn from the new data.
        pin.onAnnotationDragFinished(pin.pin);
        // != compares references, so any new MetarPinData object ends the wait, even one with
        // equal values.
        await(() -> pin.data != first);
        // assertNotSame proves that the bitmap stored under the same image name was replaced, that
        // is, drawn again.
        assertNotSame(shown, style().getImage(image));
    }

    @Test
    public void aLongPressOffersToSaveThePlaceWhosePinThenOpensItsConditions() throws Exception {
        // A place saved before, at Topeka: its pin comes back with the new one's.
        BSFavoriteLocationModel topeka = new BSFavoriteLocationModel(39.0473, -95.6890, null, "Topeka, KS, US");
        // Topeka is saved before the long press, and saved counts every place so far, so the new
        // place lands at index saved.
        BSFavLocManager.getInstance().addLocation(topeka);
        int saved = BSFavLocManager.getInstance().getLocations().size();
        // The long press opens a LocationConditionsDialog tagged "conditions" that offers to save
        // the place.
        touch(new LatLng(38.9717, -95.2353), true);
        LocationConditionsDialog offer = (LocationConditionsDialog) tab.getChildFragmentManager().findFragmentByTag("conditions");
        // Row 0 of the offer saves the place; the saving is not finished at once, so the count is
        // awaited.
        clickEntry(offer, 0);
        await(() -> BSFavLocManager.getInstance().getLocations().size() == saved + 1);
        BSWeatherLocationModel place = BSFavLocManager.getInstance().getLocations().get(saved);
        String name = place.getNickName();
        assertFalse(name.isEmpty());
        // The place gets its country and state, its conditions and the alerts of the Tornado Watch over it; so does Topeka's pin.
        await(() -> "US".equals(place.getCountry()) && place.getCondition() != null && !place.getAlerts().isEmpty() && !topeka.getAlerts().isEmpty());
        assertEquals("KS", place.getState());
        // settle lets the pins take their new data before the tap below.
        settle(300);

        // The new place has its pin: tapped, it shows the place's balloon; the balloon opens its conditions.
        WeatherMapbox map = tab.mapController.weatherMap;
        // A short tap at the same place hits the new place's pin.
        touch(new LatLng(38.9717, -95.2353), false);
        Feature balloon = map.infoWindowFeatures.get(map.infoWindowFeatures.size() - 1);
        assertTrue(balloon.getBooleanProperty("LOCATION_PIN_FLAG"));
        // The Symbol is found by mapping each pin back to its location model and comparing that
        // with place by identity.
        Symbol pin = tab.mapController.pinController.pins.keySet().stream().filter(symbol -> tab.getPinForMarker(symbol).loc == place).findFirst().get();
        // getInfoWindow builds the balloon's view directly so its text fields can be read.
        View window = tab.mapController.pinController.layer.getInfoWindow(app, pin);
        // textView1 holds the conditions, recognised by ", Wind ", and textView2 holds the alert's
        // name.
        assertTrue(((TextView) window.findViewById(com.sybemex.forecastsdk.R.id.textView1)).getText().toString().contains(", Wind "));
        assertEquals("Tornado Watch", ((TextView) window.findViewById(com.sybemex.forecastsdk.R.id.textView2)).getText().toString());
        touchInfoWindow(balloon);
        LocationConditionsDialog conditions = (LocationConditionsDialog) tab.getChildFragmentManager().findFragmentByTag("conditions");
        // A new dialog under the same tag, not the offer, must be showing.
        assertTrue(conditions != offer && conditions.getDialog().isShowing());
        // Its caption is the saved place's nickname, and its first entry is the watch.
        assertEquals(name, conditions.requireArguments().getString("caption"));
        assertEquals("Tornado Watch", ((LocationConditionsDialog.Entry) conditions.requireArguments().getParcelableArrayList("entries").get(0)).caption);
    }
}
