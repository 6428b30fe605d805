package com.sybemex.forecastsdk.ui.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.sybemex.forecastsdk.ForecastSdk;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import server.StandInServer;

/** The Google-map place adder finds a place, marks it and saves it from its marker. */
@RunWith(RobolectricTestRunner.class)
public class BSAddLocationMapActivityTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0, new File("stubs/server/data"));
        ForecastSdk.restart();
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
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void findsAPlaceAndSavesItFromItsMarker() throws Exception {
        BSAddLocationMapActivity activity = Robolectric.buildActivity(BSAddLocationMapActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.searchText);
        field.setText("topeka");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ForecastSdk.await(() -> activity.markers.size() == 1);
        assertEquals(-95.6890, activity.map.getCameraPosition().target.longitude, 1e-9);

        Point point = activity.map.getProjection().toScreenLocation(activity.markers.get(0).getPosition());
        activity.findViewById(R.id.googleMapView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x, point.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        LocationConditionsDialog dialog = (LocationConditionsDialog) activity.getSupportFragmentManager().findFragmentByTag("conditions");
        ListView entries = dialog.getView().findViewById(R.id.alertsList);
        shadowOf(entries).populateItems();
        entries.getChildAt(0).performClick();

        ForecastSdk.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(BSFavLocManager.getInstance().getLocationForName("Topeka, KS"));
    }
}
