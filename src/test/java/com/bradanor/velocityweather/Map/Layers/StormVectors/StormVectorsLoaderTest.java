/*
 * Loads storm vectors for the source "baron" from a StandInServer, then asks for the cities of the
 * first vector from inside the success callback. The city request is nested in that callback, so
 * it can only start after vectors have arrived. The test thread then runs main-looper tasks until
 * cities arrive or ten seconds pass. It stops the server and checks the first vector's identifier,
 * its fan polygon and the city list.
 */
package com.bradanor.velocityweather.Map.Layers.StormVectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.SDKConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The storm vector layers' load path: the vectors of a source, then the cities in a selected vector's cone. */
@RunWith(RobolectricTestRunner.class)
public class StormVectorsLoaderTest {
    @Test
    public void vectorsOfTheSourceThenTheCitiesInTheirCone() throws Exception {
        // Port 0 lets the server take any free port, so the API host is built from server.url()
        // rather than from a fixed number.
        StandInServer server = StandInServer.start(0, new File("stubs/server/data"));
        SDKConfiguration.setAPIHost(server.url() + "/v1/");
        SDKConfiguration.setSharedAccessKeyAndSecret("demo-key", "demo-secret");
        List<StormVector> vectors = new ArrayList<>();
        List<Placemark> cities = new ArrayList<>();
        StormVectorsLoader loader = new StormVectorsLoader("baron");
        loader.getStormVectors(new StormVectorsLayerContract.LoadStormVectorsCallback() {
            @Override
            public void onStormVectorsLoaded(List<StormVector> loaded) {
                vectors.addAll(loaded);
                // An empty vector list makes get(0) throw here, so the test can only pass when the
                // server returns at least one vector.
                loader.requestCities(loaded.get(0), (vector, placemarks) -> cities.addAll(placemarks));
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
        // Each pass runs the tasks queued on the main looper and yields to other threads. The loop
        // stops once cities has an entry or 10000 ms have passed, and it does not fail on its own
        // when time runs out.
        for (long end = System.currentTimeMillis() + 10000; cities.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // The server is stopped before the assertions run, so a failed assertion still leaves no
        // server running.
        server.stop();

        assertEquals("SV0142", vectors.get(0).identifier);
        assertTrue(vectors.get(0).fan.polygonPoints.size() > 2);
        assertFalse(cities.isEmpty());
    }
}
