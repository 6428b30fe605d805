/*
 * Two test helpers for the SDK. restart clears the controller singletons by reflection and
 * initialises BaronForecast again on the Robolectric application. await runs main-looper tasks
 * until a condition holds. Tests call restart to get the state a new process would start with,
 * then await results that arrive through main-looper tasks.
 */
package com.sybemex.forecastsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mapbox.mapboxsdk.module.http.HttpRequestUtil;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.GPSManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/** Test helper: the SDK as a new process of the app starts it, and waiting on the main looper. */
public final class ForecastSdk {
    /**
     * Drops the SDK's singletons and the HTTP client that a map installed in the Mapbox SDK, as the
     * end of the app's process does, and starts the SDK again.
     */
    public static void restart() throws Exception {
        // A new OkHttpClient replaces whatever client a map installed in HttpRequestUtil, together
        // with any interceptors that client carried.
        HttpRequestUtil.setOkHttpClient(new OkHttpClient());
        // Each entry pairs a class with the name of a static field. ServerApi is looked up by its
        // name through Class.forName, not through an import.
        Object[][] singletons = {{GPSManager.class, "instance"}, {Class.forName("com.sybemex.forecastsdk.controllers.ServerApi"), "sharedNotificationManger"},
                {BSFavLocManager.class, "instance"}, {BSDeviceManager.class, "instance"}, {BSActiveLocationManager.class, "instance"}, {BaronForecast.class, "instance"}};
        for (Object[] singleton : singletons) {
            // getDeclaredField throws if a name is wrong, which makes restart fail instead of
            // skipping that singleton.
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            // The first null stands for the missing instance of a static field and the second is
            // the new value.
            field.set(null, null);
        }
        // Initialisation runs only after every field is cleared, so it starts from empty
        // singletons.
        BaronForecast.initialize(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until condition holds; fails after 20 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Unlike idleUntil in MapLayersTest, each pass runs only the tasks due now without moving
        // the looper clock. The 10 ms sleep in the loop update gives background threads real time.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the 20 s deadline passes with the condition still false, this fails with no message.
        assertTrue(condition.getAsBoolean());
    }
}
