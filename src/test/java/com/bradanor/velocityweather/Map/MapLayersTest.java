/*
 * Runs the Google-map layers end to end against one StandInServer that the whole class shares.
 * startServer points the SDK's API and maps hosts at that server before any test, and stopServer
 * shuts it down after all of them. Each test loads a layer through load() onto a fresh 800 x 600
 * map at a chosen target and zoom. It then blocks in idleUntil, which advances the main looper in
 * 20 ms steps until a condition on the layer's public fields holds or 20 s pass. infoText joins a
 * marker's info title and subtitle with "|", so one string check covers both.
 */
package com.bradanor.velocityweather.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.AnimationController;
import com.bradanor.velocityweather.Map.Animation.AnimationControllerListener;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimationDelegate;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesLayer;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureProductWMSLoader;
import com.bradanor.velocityweather.Utilities.MapHelper;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Map.Layers.Buoys.BuoysLayer;
import com.bradanor.velocityweather.Mapbox.Layers.Buoys.BuoyClusterRenderer;
import com.bradanor.velocityweather.Map.Layers.Earthquakes.EarthquakesLayer;
import com.bradanor.velocityweather.Map.Layers.FavoritePlaces.FavoritePlacesLayer;
import com.bradanor.velocityweather.Map.Layers.NationalFutureProduct.NationalFutureProductInstancesLoader;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Map.Layers.Earthquakes.EarthquakesLayerOptions;
import com.bradanor.velocityweather.Map.Layers.HurricaneHunters.HurricaneHunterLayer;
import com.bradanor.velocityweather.Map.Layers.HurricaneHunters.HurricaneHunterLayerOptions;
import com.bradanor.velocityweather.Map.Layers.LSR.LSRLayer;
import com.bradanor.velocityweather.Map.Layers.LSR.LSRLayerOptions;
import com.bradanor.velocityweather.Map.Layers.ShearMarkers.ShearMarkersLayer;
import com.bradanor.velocityweather.Map.Layers.ShearMarkers.ShearMarkersLayerOptions;
import com.bradanor.velocityweather.Map.Layers.Ships.ShipsLayer;
import com.bradanor.velocityweather.Map.Layers.SpaghettiPlots.SpaghettiPlotLayer;
import com.bradanor.velocityweather.Map.Layers.SpaghettiPlots.SpaghettiPlotLayerOptions;
import com.bradanor.velocityweather.Map.Layers.TropicalCyclones.TropicalCycloneLayer;
import com.bradanor.velocityweather.Map.Layers.TropicalCyclones.TropicalCycloneLayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.UI.ConditionInfo.ConditionInfoLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import app.tilecache.TileBounds;
import app.tilecache.TileKey;
import app.tilecache.TileOverlayEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Each Google-map layer loads its data from the stand-in server onto a map and opens its info window. */
@RunWith(RobolectricTestRunner.class)
public class MapLayersTest {
    /**
     * The field is static because the one server started in startServer serves every test; tests
     * reach it only through the SDK hosts set there.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0, new File("stubs/server/data"));
        SDKConfiguration.setAPIHost(server.url() + "/v1/");
        SDKConfiguration.setMapsHost(server.url() + "/v1/");
        SDKConfiguration.setSharedAccessKeyAndSecret("demo-key", "demo-secret");
        SDKConfiguration.signedMapHosts = Collections.singletonList("127.0.0.1");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A map of 800 x 600 pixels looking at target from zoom. */
    public static GoogleMap map(LatLng target, float zoom) {
        View view = new View(RuntimeEnvironment.getApplication());
        // The view is laid out before the map is built, so the map is made from a view of 800 x
        // 600 rather than 0 x 0.
        view.layout(0, 0, 800, 600);
        GoogleMap map = new GoogleMap(view);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        return map;
    }

    /**
     * Every call makes a new map, so two layers loaded in one test never share a map; the layer is
     * returned so a test can create and load it in one line.
     */
    public static <T extends Layer> T load(T layer, LayerOptions options, LatLng target, float zoom) {
        layer.load(RuntimeEnvironment.getApplication(), map(target, zoom), options);
        return layer;
    }

    public static void idleUntil(BooleanSupplier done) {
        // The condition is checked before each pass, so a condition that is already true costs no
        // looper time. Each pass moves the main looper's clock 20 ms, which runs tasks posted with
        // delays, and then yields to other threads.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.yield();
        }
        // The final recheck turns a timeout into a failure with the message "timed out" instead of
        // letting the test go on with partial data.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String infoText(Layer layer, Marker marker) {
        Context context = RuntimeEnvironment.getApplication();
        View view = layer.getInfoContents(context, marker);
        // If either id is missing from the info view, findViewById returns null and getText throws
        // here.
        return ((TextView) view.findViewById(R.id.wm_infoWindow_TextView_title)).getText() + "|"
                + ((TextView) view.findViewById(R.id.wm_infoWindow_TextView_subtitle)).getText();
    }

    @Test
    public void buoysAndShipsShowEveryReportWithItsReadings() {
        BuoysLayer buoys = load(new BuoysLayer(), new LayerOptions(), new LatLng(28, -80), 8);
        idleUntil(() -> buoys.markers.size() == 3);
        String text = infoText(buoys, buoys.markers.get(0));
        assertTrue(text, text.startsWith("Buoy|Coordinate [") && text.contains("\nWind ") && text.contains("\nWater Temperature "));
        // The Mapbox package's buoy renderer draws the same lone buoys.
        BuoyClusterRenderer renderer = new BuoyClusterRenderer(RuntimeEnvironment.getApplication(), buoys, buoys.clusterManager);
        // clusters(8) asks the layer's own cluster manager for its clusters at zoom 8; three item
        // markers means none of the three buoys were merged at that zoom.
        renderer.render(buoys.clusterManager.clusters(8));
        assertEquals(3, renderer.itemMarkers.size());

        ShipsLayer ships = load(new ShipsLayer(), new LayerOptions(), new LatLng(28, -80), 8);
        idleUntil(() -> ships.markers.size() == 2);
        assertTrue(infoText(ships, ships.markers.get(1)).contains("\nIssue time "));
        // unload() must empty the layer's markers list, and the next line checks that the size is
        // zero.
        ships.unload();
        assertEquals(0, ships.markers.size());
    }

    @Test
    public void stormReportsClusterByZoomAndTellTheirCity() {
        // At zoom 3 the three reports fall in one cluster cell, so a single marker stands for all
        // of them and the renderer maps it back to a cluster of size 3.
        LSRLayer far = load(new LSRLayer(), new LSRLayerOptions(), new LatLng(39, -95), 3);
        idleUntil(() -> far.clusterManager.items.size() == 3);
        assertEquals("three reports within one cell at zoom 3", 1, far.markers.size());
        assertEquals(3, far.renderer.getCluster(far.markers.get(0)).getSize());

        // The same point at zoom 12 splits the reports into three markers. Because marker order is
        // not fixed, the title is matched against any of the three city names.
        LSRLayer near = load(new LSRLayer(), new LSRLayerOptions(), new LatLng(39, -95), 12);
        idleUntil(() -> near.markers.size() == 3);
        assertTrue(infoText(near, near.markers.get(0)), infoText(near, near.markers.get(0)).matches("(Independence|Overland Park|Topeka)\\|.+"));
    }

    @Test
    public void earthquakesAndShearMarkersAreFilteredAndDrawn() {
        EarthquakesLayer quakes = load(new EarthquakesLayer(), new EarthquakesLayerOptions(), new LatLng(30, -130), 3);
        // Of four quakes, one is below magnitude 4 and one older than 72 hours.
        idleUntil(() -> quakes.markers.size() == 2);
        assertTrue(infoText(quakes, quakes.markers.get(0)).contains("Magnitude"));

        // Shear markers are counted through the layer's own shearMarkers list, not through
        // markers.
        ShearMarkersLayer shear = load(new ShearMarkersLayer(), new ShearMarkersLayerOptions(), new LatLng(39, -95), 7);
        idleUntil(() -> shear.shearMarkers.size() == 3);
    }

    @Test
    public void tropicalLayersDrawTracksAndPoints() {
        // maxAge(72) is set on each options object before load, so the server's records fall
        // inside the time window; cyclones and spaghetti only need to show some marker.
        HurricaneHunterLayer hunters = load(new HurricaneHunterLayer(), new HurricaneHunterLayerOptions().maxAge(72), new LatLng(24, -78), 5);
        idleUntil(() -> hunters.markers.size() == 4);
        assertTrue(infoText(hunters, hunters.markers.get(0)).contains("Flight ID: NOAA42"));

        TropicalCycloneLayer cyclones = load(new TropicalCycloneLayer(), new TropicalCycloneLayerOptions().maxAge(72), new LatLng(22, -70), 4);
        idleUntil(() -> !cyclones.markers.isEmpty());

        SpaghettiPlotLayer spaghetti = load(new SpaghettiPlotLayer(), new SpaghettiPlotLayerOptions().maxAge(72), new LatLng(22, -70), 4);
        idleUntil(() -> !spaghetti.markers.isEmpty());
    }

    @Test
    public void aLayerWithoutDataShowsNone() {
        EarthquakesLayer quakes = new EarthquakesLayer();
        // maxAge is set on the layer itself to 0, so no quake qualifies. The wait is on
        // earthquakes becoming non-null rather than on markers, because an empty marker list looks
        // the same before and after loading.
        quakes.maxAge = 0;
        load(quakes, new EarthquakesLayerOptions(), new LatLng(30, -130), 3);
        idleUntil(() -> quakes.earthquakes != null);
        // Adding the two sizes makes one assertion require that both the filtered list and the
        // markers are empty.
        assertEquals(0, quakes.earthquakes.size() + quakes.markers.size());
    }

    @Test
    public void theNewestRadarTilesAreLaidOnTheMapAndKeptInTheTileDatabase() {
        TileProductLayer layer = load(new TileProductLayer(), new TileProductLayerOptions("north-american-radar", "Mask1-Mercator", 5),
                new LatLng(39, -95), 4);
        TileManager manager = layer.tileManager;
        // bounds is set once the loader has worked out the tile range for the camera, and the tile
        // count below cannot be known until then.
        idleUntil(() -> manager.tileLoader.bounds != null);
        TileBounds bounds = manager.tileLoader.bounds;
        // At zoom 4 Kansas City lies in column 3 and row 9 (rows counted from the south).
        assertEquals(4, bounds.level);
        assertTrue(bounds.minX <= 3 && 3 <= bounds.maxX && bounds.minY <= 9 && 9 <= bounds.maxY);
        // The count is the inclusive width times the inclusive height of the range; for example,
        // columns 2 to 4 and rows 8 to 10 give 3 x 3 = 9 tiles.
        int count = (bounds.maxX - bounds.minX + 1) * (bounds.maxY - bounds.minY + 1);
        // The wait holds until every tile in the range is in state 4, so the checks below see the
        // finished set and not a partial one.
        idleUntil(() -> manager.tileLoader.tiles.values().stream().filter(e -> ((TileOverlayEntry) e).state == 4).count() == count);
        TileOverlayEntry entry = (TileOverlayEntry) manager.tileLoader.tiles.get(new TileKey(4, 3, 9));
        assertTrue(entry.loaded && entry.overlay != null);
        // The tile is read back from the tile cache by the active load's productHash, level,
        // column and row, which shows it was stored as well as laid on the map.
        assertTrue(manager.tileCache.loadTile(manager.tileLoader.activeLoad.productHash, 4, 3, 9) != null);

        // The same range loads nothing again; a range across the antimeridian starts left of column 0.
        manager.updateTiles(layer.getCameraPosition(), layer.getProjection());
        // This compares references: an unchanged camera must keep the very same bounds object,
        // which shows that no new range was worked out.
        assertTrue(bounds == manager.tileLoader.bounds);
        // Centred at longitude 179.9 at zoom 3, the view runs past 180 degrees, and the loader
        // marks that with a negative minimum column.
        layer.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 179.9), 3));
        manager.updateTiles(layer.getCameraPosition(), layer.getProjection());
        assertTrue(manager.tileLoader.bounds.minX < 0);
        // A hidden layer lays the tiles of a new time hidden too.
        manager.setVisible(false);
        // Setting the timestamp again to its current value is enough to lay the tiles anew; the
        // opacity is checked straight after, with no looper pass in between.
        layer.dataSource.setTimestamp(layer.dataSource.getTimestamp());
        assertEquals(0f, manager.tileLoader.opacity, 0f);
        layer.unload();
    }

    @Test
    public void aFavouritePlaceAtATappedPointShowsItsConditions() {
        FavoritePlacesLayer places = load(new FavoritePlacesLayer(), new LayerOptions(), new LatLng(39.1, -94.6), 9);
        // The place is added after the layer has loaded, so its marker appears only after the
        // looper has run; its title and subtitle come from the server's data for that point.
        places.addFavoritePlace(new LatLng(39.0997, -94.5786));
        idleUntil(() -> places.markers.size() == 1);
        Marker marker = places.markers.get(0);
        assertEquals("Kansas City, MO, US", marker.getTitle());
        // getInfoWindow builds the full window here, unlike the getInfoContents view that infoText
        // reads.
        View window = places.getInfoWindow(RuntimeEnvironment.getApplication(), marker);
        assertEquals("72 F Severe Thunderstorm Warning and others", ((TextView) window.findViewById(R.id.wm_infoWindow_TextView_subtitle)).getText().toString());

        places.onInfoWindowClick(marker);
        // Clicking the info window opens a dialog. The condition layout is taken as the first
        // child of that dialog's content view, so any change to the dialog's view tree breaks this
        // lookup.
        ConditionInfoLayout info = (ConditionInfoLayout) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Kansas City, MO, US", info.titleView.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNationalFutureProductTakesItsFramesFromTheBoundaryAndItsIssueTimeFromTheGrid() {
        // One list carries both callback arguments, with the instances at index 0 and the issue
        // time at index 1, or a single null from onDataNotAvailable. Either outcome ends the wait.
        List<Object> loaded = new ArrayList<>();
        new NationalFutureProductInstancesLoader(new CustomTileProductInstancesLoader("north-american-radar", "Mask1-Mercator", 10, 3, -1),
                new CustomTileProductInstancesLoader("north-american-nowcast", "Mask1-Mercator", 10, 3, 7200))
                .requestProductInstances(new WMSProductInstancesDataSource.InstancesCallback() {
                    @Override
                    public void onInstancesLoaded(List<ProductInstance> instances, String forecastIssuedTime) {
                        loaded.add(instances);
                        loaded.add(forecastIssuedTime);
                    }

                    @Override
                    public void onDataNotAvailable() {
                        loaded.add(null);
                    }
                });
        idleUntil(() -> !loaded.isEmpty());
        // If onDataNotAvailable was called, element 0 is null and frames.size() throws, which
        // fails the test at that point.
        List<ProductInstance> frames = (List<ProductInstance>) loaded.get(0);
        // The radar's ten newest past frames, five minutes apart, with the nowcast's issue time.
        assertEquals(10, frames.size());
        // The first two frames must be exactly 5 minutes apart with the second one later, so
        // frames come oldest first.
        assertEquals(Duration.ofMinutes(5), Duration.between(frames.get(0).date, frames.get(1).date));
        // Frame 9, the last of ten, must lie in the past.
        assertTrue(frames.get(9).date.isBefore(ZonedDateTime.now()));
        // The issue time arrives as a String and must parse as a ZonedDateTime, so its format is
        // tested along with its value.
        assertTrue(ZonedDateTime.parse((String) loaded.get(1)).isBefore(ZonedDateTime.now()));
    }

    @Test
    public void theAnimationStepsThroughTheRadarFramesWithTheLightningOfEach() {
        LightningStrikesLayer lightning = load(new LightningStrikesLayer(), new LightningStrikesLayerOptions(), new LatLng(39.1, -94.6), 8);
        // The request is 256 x 256 pixels over the one-degree box from -95, 38.5 to -94, 39.5;
        // each PointF holds longitude as x and latitude as y.
        MapHelper.WMSMapRect rect = new MapHelper.WMSMapRect();
        rect.imageWidth = 256;
        rect.imageHeight = 256;
        rect.ne = new PointF(-94f, 39.5f);
        rect.sw = new PointF(-95f, 38.5f);
        List<Bitmap> radarFrames = new ArrayList<>();
        // Only updateFrame records anything. The other delegate calls are left empty because the
        // test checks the frames alone.
        WMSAnimation radar = new WMSAnimation(5, rect, new WMSAnimationDelegate() {
            public void prepareAnimation(MapHelper.WMSMapRect wmsMapRect) { }
            public void startAnimation() { }
            public void stopAnimation() { }
            public void updateFrame(Animation animation, Bitmap frame) { radarFrames.add(frame); }
            public void WMSUpdated(List<ProductInstance> activeFrames, String issuedTime) { }
        }, new PastAndFutureProductWMSLoader("north-american-radar", "north-american-radar", "Mask1-Mercator"),
                new CustomTileProductInstancesLoader("north-american-radar", "Mask1-Mercator", 4, 1, -1));
        // The controller's provider lambda ignores its argument and always returns these two
        // animations, so the radar and the lightning are prepared and stepped together.
        List<Animation> animations = Arrays.asList(radar, lightning.getAnimation());
        Map<ZonedDateTime, Integer> shown = new HashMap<>();
        AnimationControllerListener listener = new AnimationControllerListener() {
            // The map is keyed by frame date, so a frame seen again while looping overwrites its
            // entry; each entry keeps the strike count from that date's latest step.
            public void onAnimationProgressChanged(AnimationController c, ZonedDateTime date, int progress) {
                shown.put(date, lightning.presenter.strikesByMarker.size());
            }
            public void onAnimationStart(AnimationController c) { }
            public void onAnimationStop(AnimationController c) { }
            public void onAnimationPrepare(AnimationController c) { }
            public void onAnimationLoadingStart(AnimationController c) { }
            public void onAnimationLoadingProgressChanged(AnimationController c, int progress, int total) { }
            public void onAnimationLoadingFinish(AnimationController c) { }
        };
        AnimationController controller = new AnimationController(c -> animations, listener);
        controller.startAnimation();
        // Play goes round the radar's four newest frames (the first comes after the last); once
        // loaded, the newest shows its radar image (a frame not cached yet is handed on as null) and
        // at least the two strikes of 7 and 12 minutes ago within its 15 minutes.
        idleUntil(() -> shown.getOrDefault(controller.getEndDate(), 0) >= 2 && shown.keySet().containsAll(controller.frameTimes)
                && !radarFrames.isEmpty() && radarFrames.get(radarFrames.size() - 1) != null);
        // Comparing as sets checks that the progress dates are exactly the controller's frame
        // times, with no extra dates.
        assertEquals(new HashSet<>(controller.frameTimes), shown.keySet());
        assertEquals(4, shown.size());
        // With no animated layer on the map, the preparation ends all the same, so play can prepare again.
        AnimationController none = new AnimationController(c -> Collections.emptyList(), listener);
        none.startAnimation();
        // prepareTask going back to null is the sign that preparation has ended.
        idleUntil(() -> none.prepareTask == null);
    }
}
