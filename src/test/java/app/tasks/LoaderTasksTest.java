/*
 * Runs the loaders against a local StandInServer serving files from stubs/server/data. Each test
 * starts a request, pumps the Robolectric main looper until a callback fills an AtomicReference,
 * then checks it. A callback result is the loaded object, or the string "no data" from
 * onDataNotAvailable, so one helper serves both outcomes. The server is shared by all tests and
 * started once, before any of them.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Client.AuthAPIClient;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Map.MapLayersTest;
import com.bradanor.velocityweather.Map.Layers.FavoritePlaces.FavoritePlace;
import com.bradanor.velocityweather.Map.Layers.FavoritePlaces.FavoritePlacesLayer;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinContract;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinData;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinLoader;
import com.bradanor.velocityweather.Map.Layers.NationalFutureProduct.NationalFutureProductInstancesLoader;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.CustomTileProductInstancesLoader;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureProductInstancesLoader;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.StandInServer;

/** The loaders that gather several answers on a worker thread (DispatchRunnable 2/3, 7/8, 9/10) and hand them to the main thread. */
@RunWith(RobolectricTestRunner.class)
public class LoaderTasksTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server take any free port; url() then gives the real address.
        server = StandInServer.start(0, new File("stubs/server/data"));
        // The API host and the secure auth host both need the same base, or some requests would
        // leave the local server.
        SDKConfiguration.setAPIHost(server.url() + "/v1/");
        SDKConfiguration.setSharedAccessKeyAndSecret("demo-key", "demo-secret");
        AuthAPIClient.secureHost = server.url() + "/v1/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each pass runs all tasks due on the paused main looper, so callbacks posted from worker
     * threads get delivered. The loop stops at the first result or after 10 s, and a timeout fails
     * with "no answer".
     */
    private static Object idleUntil(AtomicReference<Object> result) {
        for (long end = System.currentTimeMillis() + 10000; result.get() == null && System.currentTimeMillis() < end; Thread.yield()) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }

    private static Object pin(LatLng coordinate, boolean cancel) {
        AtomicReference<Object> result = new AtomicReference<>();
        MetarPinLoader loader = new MetarPinLoader();
        loader.getMetarPinData(coordinate, new MetarPinContract.LoadMetarPinDataCallback() {
            @Override
            public void onMetarPinDataLoaded(@NonNull MetarPinData data) {
                // Checks that the loader delivers on the main thread, not on the worker that
                // gathered the answers.
                assertTrue(Looper.getMainLooper().isCurrentThread());
                result.set(data);
            }

            @Override
            public void onDataNotAvailable() {
                result.set("no data");
            }
        });
        // Cancels right after starting, while the loader's worker is still waiting for its
        // answers.
        if (cancel) loader.cancel();
        return idleUntil(result);
    }

    @Test
    public void metarPinShowsThePlaceItsObservationAndAlerts() {
        MetarPinData data = (MetarPinData) pin(new LatLng(38.8476, -94.7380), false);
        assertNotNull(data.getPlacemark().fullName);
        assertNotNull(data.getCondition().temperature);
        assertNotNull(data.getAlerts());
    }

    @Test
    public void metarPinHasNoDataAtSeaOrWhenItsWaitIsInterrupted() {
        assertEquals("no data", pin(new LatLng(0, -140), false));
        // The same coordinate that loads in the test above gives "no data" once cancelled, so the
        // "no data" comes from the cancel.
        assertEquals("no data", pin(new LatLng(38.8476, -94.7380), true));
    }

    @Test
    public void aFavouritePlaceGetsItsMarkerOnceItsWeatherHasLoaded() {
        FavoritePlacesLayer layer = MapLayersTest.load(new FavoritePlacesLayer(), new LayerOptions(), new LatLng(38.8, -94.7), 8);
        layer.addFavoritePlace(new LatLng(38.8476, -94.7380));
        // The marker appears only after the place's weather has loaded, so the test waits for it.
        MapLayersTest.idleUntil(() -> layer.placesByMarker.size() == 1);
        Map.Entry<Marker, FavoritePlace> added = layer.placesByMarker.entrySet().iterator().next();
        // The marker sits on the placemark's coordinate and is titled with its full name.
        assertEquals(added.getValue().placemark.coordinate, added.getKey().getPosition());
        assertEquals(added.getValue().placemark.fullName, added.getKey().getTitle());
        // A condition is present, so the METAR answer reached the place before it was handed on.
        assertNotNull(added.getValue().condition);
    }

    private static Object instances(WMSProductInstancesDataSource loader) {
        AtomicReference<Object> result = new AtomicReference<>();
        loader.requestProductInstances(new WMSProductInstancesDataSource.InstancesCallback() {
            @Override
            public void onInstancesLoaded(List<ProductInstance> instances, String forecastIssuedTime) {
                result.set(new Object[]{instances, forecastIssuedTime});
            }

            @Override
            public void onDataNotAvailable() {
                result.set("no data");
            }
        });
        return idleUntil(result);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pastAndForecastInstancesComeTogetherWithTheIssueTime() {
        Object[] loaded = (Object[]) instances(new PastAndFutureProductInstancesLoader(
                new CustomTileProductInstancesLoader("north-american-radar", "Mask1-Mercator", 100, 3, -7200),
                new CustomTileProductInstancesLoader("north-american-nowcast", "Mask1-Mercator", 40, 3, 7200)));
        List<ProductInstance> frames = (List<ProductInstance>) loaded[0];
        assertTrue(frames.size() > 1);
        assertNotNull(loaded[1]);
    }

    @Test
    public void nationalForecastWithoutBoundaryInstancesHasNoData() {
        // An unknown boundary product makes the whole loader report no data, even though the other
        // child could load.
        assertEquals("no data", instances(new NationalFutureProductInstancesLoader(
                new CustomTileProductInstancesLoader("no-such-product", "Mask1-Mercator", 10, 3, 7200),
                new CustomTileProductInstancesLoader("north-american-nowcast", "Mask1-Mercator", 10, 3, 7200))));
    }
}
