/*
 * Checks that WeatherImageLookupTable.get blocks a caller that comes before the table is loaded
 * and answers it once load has run. A reader thread calls get(7) through a FutureTask, and the
 * test waits until that thread is WAITING, then loads the table from the app's resources and idles
 * the main looper until the lookup is done.
 */
package com.sybemex.forecastsdk.ui.maps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class WeatherImageLookupTableTest {
    @Test(timeout = 20000)
    public void aLookupMadeWhileTheTableLoadsGetsItsAnswerOnceLoaded() throws Exception {
        FutureTask<WeatherImageLookupTable.WeatherImageIds> lookup = new FutureTask<>(() -> WeatherImageLookupTable.get(7));
        Thread reader = new Thread(lookup);
        reader.start();
        while (reader.getState() != Thread.State.WAITING) Thread.sleep(5);

        Application app = RuntimeEnvironment.getApplication();
        WeatherImageLookupTable.load(app.getResources(), app.getPackageName());
        while (!lookup.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(-1, lookup.get().dayStandard);
    }
}
