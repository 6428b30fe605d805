/*
 * Exercises the alerts screen through the app's own navigation: start from the launcher intent,
 * click item 6 of the tab bar, then tile 6 of the tiles fragment, idling the main looper after
 * each click so fragment transactions complete. Before each test, MapboxTabTest's setup starts the
 * server and a place is saved in Kansas City, so the screen has one place to list. Service answers
 * arrive in the background, so anything that depends on them is awaited through ForecastSdk.await
 * on view child counts or toasts.
 */
package com.sybemex.forecastsdk.ui.baronalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.modules.intro.LandingPageActivityTest;
import com.sybemex.forecastsdk.ForecastSdk;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.ui.maps.MapboxTabTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The alerts tab, opened from the home's tile after the app's start: the subscription, a saved place's alert types and the alerts. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private FragmentActivity home;

    @Before
    public void start() throws Exception {
        // Server setup is shared with MapboxTabTest.startServer rather than repeated here.
        server = MapboxTabTest.startServer(app);
        // A place saved in Kansas City, where the stand-in has a severe thunderstorm warning.
        BSFavLocManager.getInstance().addLocation(new BSFavoriteLocationModel(39.0997, -94.5786, "Home", "Home"));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Starts the app from its launcher and opens the alerts from the tile of the home tab. */
    private BSAlertsFragment openAlerts() throws Exception {
        // Kept in the field so a test can later switch tabs on the same home.
        home = LandingPageActivityTest.startHome(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf((GridView) home.findViewById(R.id.tabBar)).performItemClick(6);
        shadowOf(Looper.getMainLooper()).idle();
        // After the first click, tabContent holds the tiles fragment. After the second, the same
        // container holds BSAlertsFragment, which the cast on return depends on.
        Fragment tiles = home.getSupportFragmentManager().findFragmentById(R.id.tabContent);
        shadowOf((GridView) tiles.requireView().findViewById(R.id.tiles)).performItemClick(6);
        shadowOf(Looper.getMainLooper()).idle();
        return (BSAlertsFragment) home.getSupportFragmentManager().findFragmentById(R.id.tabContent);
    }

    /** The alert types of the first saved place, once the service has answered. */
    private static ViewGroup types(BSAlertsFragment alerts) throws InterruptedException {
        // alertsPlaces holds the place's name as child 0 and its group of alert types as child 1.
        LinearLayout places = alerts.requireView().findViewById(R.id.alertsPlaces);
        // The types appear only after the service answers, so the test waits for two children and
        // four types.
        ForecastSdk.await(() -> places.getChildCount() == 2 && ((ViewGroup) places.getChildAt(1)).getChildCount() == 4);
        assertEquals("Home", ((TextView) places.getChildAt(0)).getText().toString());
        return (ViewGroup) places.getChildAt(1);
    }

    @Test
    public void alertsOnAPlacesChosenTypeIsKeptItsAlertOpensAndAlertsOff() throws Exception {
        BSAlertsFragment alerts = openAlerts();
        Switch alertsSwitch = alerts.requireView().findViewById(R.id.alertsSwitch);
        // With no subscription yet, the switch starts off.
        assertFalse(alertsSwitch.isChecked());
        // Turning alerts on is what makes the place and its types appear.
        alertsSwitch.performClick();
        // Type index 2 of the four is the severe thunderstorm warning that the service has for
        // Kansas City.
        CheckBox severe = (CheckBox) types(alerts).getChildAt(2);
        assertEquals("Severe Thunderstorm Warning", severe.getText().toString());
        assertFalse(severe.isChecked());
        severe.performClick();

        // Of the alerts in force in Kansas City, only the chosen type's is held for the subscriber.
        LinearLayout notices = alerts.requireView().findViewById(R.id.alertsNotices);
        // Only one notice is expected, so any other alert type held for the subscriber would fail
        // this wait.
        ForecastSdk.await(() -> notices.getChildCount() == 1);
        notices.getChildAt(0).performClick();
        // Robolectric records the started intent, whose caption and text extras carry the alert.
        Intent text = shadowOf(app).getNextStartedActivity();
        assertEquals(PlainTextActivity.class.getName(), text.getComponent().getClassName());
        assertEquals("Severe Thunderstorm Warning for Jackson County", text.getStringExtra("caption"));
        assertTrue(text.getStringExtra("text").startsWith("Severe thunderstorms with hail"));

        // The tab shown again reads the place's types from the service.
        ((MobileMetActivity) home).showTab(7);
        // Idling lets the tab switch complete before tabContent is queried again.
        shadowOf(Looper.getMainLooper()).idle();
        BSAlertsFragment again = (BSAlertsFragment) home.getSupportFragmentManager().findFragmentById(R.id.tabContent);
        // The type chosen earlier and the switch state both come back checked.
        assertTrue(((CheckBox) types(again).getChildAt(2)).isChecked());
        Switch off = again.requireView().findViewById(R.id.alertsSwitch);
        assertTrue(off.isChecked());
        off.performClick();
        // Turning alerts off empties the places list; the switch is checked only after that
        // happens.
        ForecastSdk.await(() -> ((ViewGroup) again.requireView().findViewById(R.id.alertsPlaces)).getChildCount() == 0);
        assertFalse(off.isChecked());
    }

    @Test
    public void anAppKeyThatTheServiceRefusesLeavesAlertsOffAndSaysWhy() throws Exception {
        // A secret that does not match the app key is set before the screen opens, so the switch's
        // key provisioning fails.
        BaronForecast.setAppKeyAndSharedSecret("demo-app", "not-the-open-secret");
        BSAlertsFragment alerts = openAlerts();
        Switch alertsSwitch = alerts.requireView().findViewById(R.id.alertsSwitch);
        alertsSwitch.performClick();
        // Waits for the failure toast by its text prefix, since the toast is shown only after the
        // service refuses.
        ForecastSdk.await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Provision Keys resulted in an error"));
        // After the failure, the switch is unchecked again and no place is listed.
        assertFalse(alertsSwitch.isChecked());
        assertEquals(0, ((ViewGroup) alerts.requireView().findViewById(R.id.alertsPlaces)).getChildCount());
    }
}
