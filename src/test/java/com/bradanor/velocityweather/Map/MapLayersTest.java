package com.bradanor.velocityweather.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Map.Layers.Buoys.BuoysLayer;
import com.bradanor.velocityweather.Map.Layers.Earthquakes.EarthquakesLayer;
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

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Each Google-map layer loads its data from the stand-in server onto a map and opens its info window. */
@RunWith(RobolectricTestRunner.class)
public class MapLayersTest {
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
        view.layout(0, 0, 800, 600);
        GoogleMap map = new GoogleMap(view);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom));
        return map;
    }

    public static <T extends Layer> T load(T layer, LayerOptions options, LatLng target, float zoom) {
        layer.load(RuntimeEnvironment.getApplication(), map(target, zoom), options);
        return layer;
    }

    public static void idleUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.yield();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String infoText(Layer layer, Marker marker) {
        Context context = RuntimeEnvironment.getApplication();
        View view = layer.getInfoContents(context, marker);
        return ((TextView) view.findViewById(R.id.wm_infoWindow_TextView_title)).getText() + "|"
                + ((TextView) view.findViewById(R.id.wm_infoWindow_TextView_subtitle)).getText();
    }

    @Test
    public void buoysAndShipsShowEveryReportWithItsReadings() {
        BuoysLayer buoys = load(new BuoysLayer(), new LayerOptions(), new LatLng(28, -80), 8);
        idleUntil(() -> buoys.markers.size() == 3);
        String text = infoText(buoys, buoys.markers.get(0));
        assertTrue(text, text.startsWith("Buoy|Coordinate [") && text.contains("\nWind ") && text.contains("\nWater Temperature "));

        ShipsLayer ships = load(new ShipsLayer(), new LayerOptions(), new LatLng(28, -80), 8);
        idleUntil(() -> ships.markers.size() == 2);
        assertTrue(infoText(ships, ships.markers.get(1)).contains("\nIssue time "));
        ships.unload();
        assertEquals(0, ships.markers.size());
    }

    @Test
    public void stormReportsClusterByZoomAndTellTheirCity() {
        LSRLayer far = load(new LSRLayer(), new LSRLayerOptions(), new LatLng(39, -95), 3);
        idleUntil(() -> far.clusterManager.items.size() == 3);
        assertEquals("three reports within one cell at zoom 3", 1, far.markers.size());
        assertEquals(3, far.renderer.getCluster(far.markers.get(0)).getSize());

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

        ShearMarkersLayer shear = load(new ShearMarkersLayer(), new ShearMarkersLayerOptions(), new LatLng(39, -95), 7);
        idleUntil(() -> shear.shearMarkers.size() == 3);
    }

    @Test
    public void tropicalLayersDrawTracksAndPoints() {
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
        quakes.maxAge = 0;
        load(quakes, new EarthquakesLayerOptions(), new LatLng(30, -130), 3);
        idleUntil(() -> quakes.earthquakes != null);
        assertEquals(0, quakes.earthquakes.size() + quakes.markers.size());
    }

    @Test
    public void theNewestRadarTilesAreLaidOnTheMapAndKeptInTheTileDatabase() {
        TileProductLayer layer = load(new TileProductLayer(), new TileProductLayerOptions("north-american-radar", "Mask1-Mercator", 5),
                new LatLng(39, -95), 4);
        TileManager manager = layer.tileManager;
        idleUntil(() -> manager.tileLoader.bounds != null);
        TileBounds bounds = manager.tileLoader.bounds;
        // At zoom 4 Kansas City lies in column 3 and row 9 (rows counted from the south).
        assertEquals(4, bounds.level);
        assertTrue(bounds.minX <= 3 && 3 <= bounds.maxX && bounds.minY <= 9 && 9 <= bounds.maxY);
        int count = (bounds.maxX - bounds.minX + 1) * (bounds.maxY - bounds.minY + 1);
        idleUntil(() -> manager.tileLoader.tiles.values().stream().filter(e -> ((TileOverlayEntry) e).state == 4).count() == count);
        TileOverlayEntry entry = (TileOverlayEntry) manager.tileLoader.tiles.get(new TileKey(4, 3, 9));
        assertTrue(entry.loaded && entry.overlay != null);
        assertTrue(manager.tileCache.loadTile(manager.tileLoader.activeLoad.a, 4, 3, 9) != null);

        // The same range loads nothing again; a range across the antimeridian starts left of column 0.
        manager.updateTiles(layer.getCameraPosition(), layer.getProjection());
        assertTrue(bounds == manager.tileLoader.bounds);
        layer.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 179.9), 3));
        manager.updateTiles(layer.getCameraPosition(), layer.getProjection());
        assertTrue(manager.tileLoader.bounds.minX < 0);
        layer.unload();
    }
}
