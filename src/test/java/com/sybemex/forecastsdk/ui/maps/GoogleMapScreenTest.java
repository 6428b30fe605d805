package com.sybemex.forecastsdk.ui.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Layers.Sensors.SensorsLayer;
import com.bradanor.velocityweather.Map.Layers.StormVectors.StormVectorsLayer;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductLayer;
import com.bradanor.velocityweather.Map.MapLayersTest;
import com.bradanor.velocityweather.UI.StormVectors.StormVectorInfoLayout;
import com.bradanor.velocityweather.UI.StormVectors.StormVectorInfoLoader;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import app.tilecache.TileDisplayCache;
import app.tilecache.TileOverlayEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import server.StandInServer;

/** The home's map tab on a tablet: the Google map screen, its product choice, marker taps and info windows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w960dp-h600dp-mdpi")
public class GoogleMapScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0, new File("stubs/server/data"));
        // The app's server setting is written before the activity is built, so the home starts
        // with the local URL.
        app.getSharedPreferences(SybeMexConfig.SETTINGS, 0).edit().putString(SybeMexConfig.CONFIG_SERVER, server.url()).commit();
        SDKConfiguration.setAPIHost(server.url() + "/v1/");
        SDKConfiguration.setMapsHost(server.url() + "/v1/");
        SDKConfiguration.setSharedAccessKeyAndSecret("demo-key", "demo-secret");
        // Replaces the whole signed-host list with the loopback address alone.
        SDKConfiguration.signedMapHosts = Collections.singletonList("127.0.0.1");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private AdvancedMapFragment openMapTab() {
        // Building the home opens an AlertDialog whose positive button must be pressed before the
        // tab bar is used.
        MobileMetActivity home = Robolectric.buildActivity(MobileMetActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's action and any pending fragment transactions
        // run before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((GridView) home.findViewById(R.id.tabBar)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        return (AdvancedMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.tabContent);
    }

    private static void tap(AdvancedMapFragment screen, Marker marker) {
        // The map's projection turns the marker's LatLng into pixel coordinates on the map view.
        Point point = screen.map.getProjection().toScreenLocation(marker.getPosition());
        // A lone ACTION_UP with zero down and event times is sent at that point; the map view
        // treats it as a tap.
        screen.requireView().findViewById(R.id.googleMapView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    @Test
    public void theTabletMapTabOpensOnTheRadarAndSwitchesToTheWeatherStations() {
        AdvancedMapFragment screen = openMapTab();
        assertTrue(screen instanceof BSMapFragment_Tablet);
        // The tab opens with a tile product layer as its first layer.
        assertTrue(screen.mapController.layers.get(0) instanceof TileProductLayer);

        screen.requireView().findViewById(R.id.mapLayersButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup products = (ViewGroup) screen.getChildFragmentManager().findFragmentByTag("layers").requireView();
        // Products are found by view tag. Choosing one replaces layer 0, which the cast on the
        // next line relies on.
        products.findViewWithTag("sensor_basic").performClick();
        SensorsLayer sensors = (SensorsLayer) screen.mapController.layers.get(0);
        // Of the stations in view, those of priority 1 show at zoom 4, each with its temperature.
        MapLayersTest.idleUntil(() -> sensors.sensorMarkers.size() == 2);
        Set<String> shown = new TreeSet<>();
        // Each station name is joined with its marker title and sorted in a TreeSet, so the
        // comparison does not depend on map order.
        for (Marker marker : sensors.sensorMarkers.keySet()) shown.add(sensors.sensorMarkers.get(marker).station.name + " " + marker.getTitle());
        assertEquals("[Kansas City Intl 70 F, Miami Intl 81 F]", shown.toString());
    }

    private static boolean downloading(TileDisplayCache tiles) {
        // Locks the cache itself while its map is streamed. Any entry in state 2 makes the result
        // true.
        synchronized (tiles) {
            return tiles.tiles.values().stream().anyMatch(entry -> ((TileOverlayEntry) entry).state == 2);
        }
    }

    @Test
    public void theRadarTilesOfAViewLeftWhileTheyDownloadLeaveTheMap() throws Exception {
        AdvancedMapFragment screen = openMapTab();
        TileDisplayCache tiles = ((TileProductLayer) screen.mapController.layers.get(0)).tileManager.tileLoader;
        // A non-null bounds shows the first view has been worked out and its tiles requested.
        MapLayersTest.idleUntil(() -> tiles.bounds != null);
        // Polls every 5 ms, for at most 20 s, for a tile in state 2. On timeout the loop simply
        // ends without failing.
        for (long end = System.currentTimeMillis() + 20000; !downloading(tiles) && System.currentTimeMillis() < end; ) Thread.sleep(5);
        // While the first view's tiles download, the map zooms in on Kansas City: the cache drops them.
        List<Object> firstView = new ArrayList<>(tiles.tiles.values());
        // Zooms to level 8 near Kansas City. onCameraChange is then called directly, so the
        // controller handles the new view at once.
        screen.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.1, -94.6), 8));
        screen.mapController.onCameraChange();
        // Waits until every entry still in the cache is loaded, which covers all tiles of the new
        // view.
        MapLayersTest.idleUntil(() -> tiles.tiles.values().stream().allMatch(entry -> ((TileOverlayEntry) entry).loaded));
        for (Object entry : firstView) {
            // Any first-view entry that has left the cache must have its overlay cleared.
            if (!tiles.tiles.containsValue(entry)) assertNull(((TileOverlayEntry) entry).overlay);
        }
    }

    @Test
    public void aStormVectorsInfoWindowOpensItsPathsPlaces() {
        AdvancedMapFragment screen = openMapTab();
        // Storm vectors are selected by product id rather than through the layer list, and layer 0
        // becomes that layer.
        screen.mapController.selectProduct("baron_storm_vectors", null);
        StormVectorsLayer vectors = (StormVectorsLayer) screen.mapController.layers.get(0);
        MapLayersTest.idleUntil(() -> vectors.markers.size() == 2);
        Marker marker = vectors.markers.get(0);
        // Centres the map at zoom 9 on the marker, so its projected point falls inside the view
        // for the taps.
        screen.map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 9));
        // The first tap shows the info window; the second tap, on the same spot, opens the dialog
        // read below.
        tap(screen, marker);
        assertTrue(marker.isInfoWindowShown());
        tap(screen, marker);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content holds the StormVectorInfoLayout as its first child.
        StormVectorInfoLayout info = (StormVectorInfoLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        MapLayersTest.idleUntil(() -> info.cities.length() > 0);
        // Once cities are listed, the progress bar has been hidden.
        assertEquals(View.GONE, info.progressBar.getVisibility());
        // When the places cannot be had, the loader's request ends all the same.
        StormVectorInfoLoader loader = new StormVectorInfoLoader();
        // Points the API host at a path the server does not serve, so this loader's city request
        // fails.
        SDKConfiguration.setAPIHost(server.url() + "/none/");
        loader.loadCities(info, info.stormVector);
        // The loader clears its request field even though the request failed, so the wait ends.
        MapLayersTest.idleUntil(() -> loader.request == null);
    }

    @Test
    public void theLayerListOffersTheNwsStormVectors() {
        AdvancedMapFragment screen = openMapTab();
        screen.requireView().findViewById(R.id.mapLayersButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) screen.getChildFragmentManager().findFragmentByTag("layers").requireView()).findViewWithTag("nws_storm_vectors").performClick();
        StormVectorsLayer vectors = (StormVectorsLayer) screen.mapController.layers.get(0);
        // The NWS product shows a single marker, whose vector's identifier is then checked.
        MapLayersTest.idleUntil(() -> vectors.markers.size() == 1);
        assertEquals("NW0031", vectors.vectors.get(vectors.markers.get(0)).identifier);
    }
}
