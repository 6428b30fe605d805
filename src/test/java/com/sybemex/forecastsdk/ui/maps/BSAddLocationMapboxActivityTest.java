package com.sybemex.forecastsdk.ui.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.sybemex.forecastsdk.ForecastSdk;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BSAddLocationMapboxActivityTest {
    @Test
    public void findsAPlaceByNameAndSavesItFromItsPin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = MapboxTabTest.startServer(app);
        ForecastSdk.restart();
        // The SDK's place search, pointed at the stand-in with the demo access key.
        Class<?> serverApi = Class.forName("com.sybemex.forecastsdk.controllers.ServerApi");
        Field url = serverApi.getDeclaredField("velocityUrl");
        url.setAccessible(true);
        url.set(null, server.url() + "/v1/");
        Method getInstance = serverApi.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Object api = getInstance.invoke(null);
        for (String[] setting : new String[][]{{"setSharedAccessKey", "demo-key"}, {"setSharedAccessKeySecret", "demo-secret"}}) {
            Method setter = serverApi.getDeclaredMethod(setting[0], String.class);
            setter.setAccessible(true);
            setter.invoke(api, setting[1]);
        }

        BSAddLocationMapboxActivity activity = Robolectric.buildActivity(BSAddLocationMapboxActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.searchText);
        field.setText("topeka");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ForecastSdk.await(() -> activity.pins.size() == 1);

        Symbol pin = activity.pins.keySet().iterator().next();
        PointF at = activity.weatherMap.getProjection().toScreenLocation(pin.getLatLng());
        long time = SystemClock.uptimeMillis();
        activity.weatherMap.getMapView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        activity.weatherMap.getMapView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        ForecastSdk.await(() -> activity.getSupportFragmentManager().findFragmentByTag("conditions") != null);
        LocationConditionsDialog offer = (LocationConditionsDialog) activity.getSupportFragmentManager().findFragmentByTag("conditions");
        assertEquals("Topeka, KS", offer.requireArguments().getString("caption"));
        ListView entries = offer.requireView().findViewById(R.id.alertsList);
        entries.getAdapter().getView(0, null, entries).performClick();
        ForecastSdk.await(activity::isFinishing);
        server.stop();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(BSFavLocManager.getInstance().getLocationForName("Topeka, KS"));
        assertEquals(39.0473, BSFavLocManager.getInstance().getLocationForName("Topeka, KS").getLatitude(), 1e-3);
        assertTrue(activity.weatherMap.getCameraPosition().target.getLongitude() < -95);
    }
}
