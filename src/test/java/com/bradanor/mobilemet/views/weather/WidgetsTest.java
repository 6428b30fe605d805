/*
 * Drives the home-screen widgets through Robolectric the way the launcher and the system would. A
 * widget is created in the shadow AppWidgetManager, its configuration activity is built with that
 * widget id, a place or colour is picked and the add button is clicked. Before each test a local
 * HTTP server is started over stubs/server/data. The SDK hosts, the map style host and the config
 * server preference all point at it, and then ForecastSdk is restarted, so all forecast and map
 * data come from those files. addForecastWidget and addMapWidget return the id of a fully rendered
 * widget. Tests then refresh it by alarm, by screen-on broadcast or by deletion, and check the
 * rendered views, the widget's preference file and its snapshot files.
 */
package com.bradanor.mobilemet.views.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.bradanor.mobilemet.activities.widgets.BigMapWidgetConfigActivity;
import com.bradanor.mobilemet.activities.widgets.SmallForecastCurrentWidgetConfigActivity;
import com.bradanor.mobilemet.activities.widgets.SmallForecastDaysWidgetConfigActivity;
import com.bradanor.mobilemet.activities.widgets.SmallMapWidgetConfigActivity;
import com.bradanor.mobilemet.activities.widgets.WidgetConfigActivity;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.sybemex.forecastsdk.ForecastSdk;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StandInServer;

/** Home-screen widgets added, configured, refreshed and removed as the launcher and the system do it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * The one application instance for the test; its preference files, prefs database and recorded
     * broadcasts and activities are all read through it.
     */
    private final SybeMexApplication app = (SybeMexApplication) RuntimeEnvironment.getApplication();
    /**
     * Shadow of the same AppWidgetManager the providers update, so whatever they push through
     * updateAppWidget is what getViewFor returns.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take any free port, so every host below is built from
        // server.url() after start instead of a fixed address.
        server = StandInServer.start(0, new File("stubs/server/data"));
        SDKConfiguration.setAPIHost(server.url() + "/v1/");
        SDKConfiguration.setMapsHost(server.url() + "/v1/");
        SDKConfiguration.setSharedAccessKeyAndSecret("demo-key", "demo-secret");
        MapWidgetModel.STYLE_HOST = server.url();
        // commit writes synchronously, so the config server preference is already stored when
        // ForecastSdk.restart runs on the next line.
        app.getSharedPreferences(SybeMexConfig.SETTINGS, 0).edit().putString(SybeMexConfig.CONFIG_SERVER, server.url()).commit();
        // Restart is the last step, so it runs only after every host, key and preference above has
        // been set.
        ForecastSdk.restart();
    }

    @After
    public void stop() {
        // Each test starts its own server in start, so this one must be stopped to free its port
        // and threads.
        server.stop();
    }

    /**
     * Puts a widget on the home screen and opens its configuration screen as the launcher does;
     * with pickSavedPlace the first saved place is picked in the place chooser.
     */
    private WidgetConfigActivity configure(Class<? extends AppWidgetProvider> provider, int layout,
            Class<? extends WidgetConfigActivity> screen, boolean pickSavedPlace) {
        // The id returned here is the one the configuration intent carries, and tests later
        // compare it with config.appWidgetId.
        int id = widgets.createWidget(provider, layout);
        // setup takes the activity through create, start and resume, so its views exist before
        // findViewById is called on them.
        WidgetConfigActivity config = Robolectric.buildActivity(screen, new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        if (pickSavedPlace) {
            config.findViewById(R.id.choose_location_button).performClick();
            // The choose button starts the place chooser for a result; that same intent builds the
            // chooser and is passed back as the request in receiveResult, so the result matches
            // the request.
            Intent choose = shadowOf(config).getNextStartedActivityForResult().intent;
            PlacesChooserActivity chooser = Robolectric.buildActivity(PlacesChooserActivity.class, choose).setup().get();
            // Position 0 is the first saved place; addForecastWidget registers exactly one before
            // calling this.
            shadowOf((ListView) chooser.findViewById(R.id.cachedLocationsList)).performItemClick(0);
            // Hands the chooser's result intent to the configuration screen with RESULT_OK, as
            // onActivityResult would receive it after a real pick.
            shadowOf(config).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        }
        return config;
    }

    /**
     * The generic findViewById infers TextView from the return type, so a view of another type
     * fails with a ClassCastException at the caller.
     */
    private static TextView text(View widget, int id) {
        return widget.findViewById(id);
    }

    /** Adds a 3-day forecast widget for the saved place Kansas City in blue. */
    private int addForecastWidget() throws Exception {
        // The place is registered both with BSFavLocManager and in the app's prefs database before
        // the chooser opens, so the chooser's first entry is this place.
        BSFavLocManager.getInstance().addLocation(new BSFavoriteLocationModel(39.0997, -94.5786, "Kansas City", "Kansas City"));
        app.getPrefsDatabase().addPlace("Kansas City");
        WidgetConfigActivity config = configure(SmallForecastDaysWidget.class, R.layout.widget_forecast, SmallForecastDaysWidgetConfigActivity.class, true);
        assertEquals("Kansas City", ((TextView) config.findViewById(R.id.location_text_view)).getText().toString());
        config.findViewById(R.id.btnBlue).performClick();
        config.findViewById(R.id.add_widget_button).performClick();

        // The launcher keeps the widget only on RESULT_OK with the widget id in the result, so
        // both are checked and the id must match the screen's own.
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        int id = shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        assertEquals(config.appWidgetId, id);
        // Rendering is asynchronous; ForecastSdk.await keeps checking until the day list contains
        // "Sunny" from the server's data.
        ForecastSdk.await(() -> text(widgets.getViewFor(id), R.id.weatherLayout).getText().toString().contains("Sunny"));
        return id;
    }

    @Test
    public void forecastWidgetShowsTheChosenPlacesForecast() throws Exception {
        int id = addForecastWidget();
        View widget = widgets.getViewFor(id);
        assertEquals("Kansas City", text(widget, R.id.placeName).getText().toString());
        // Each forecast day is one line of weatherLayout, so three lines mean three days.
        String[] days = text(widget, R.id.weatherLayout).getText().toString().split("\n");
        assertEquals(3, days.length);
        // The first day's line must end with high, low and condition in the widget's format.
        // days[0] is passed as the message so a failure prints the whole line.
        assertTrue(days[0], days[0].endsWith("75º / 55º  Sunny"));
        // The blue chosen during configuration must reach the root layout as a ColorDrawable of
        // widget_blue.
        assertEquals(app.getColor(R.color.widget_blue), ((ColorDrawable) widget.findViewById(R.id.forecast_widget_root_layout).getBackground()).getColor());
        // Widget settings live in a preference file named after the id, e.g. "WeatherWidget_7" for
        // widget 7.
        assertEquals("Kansas City", app.getSharedPreferences("WeatherWidget_" + id, 0).getString("values_place_name", null));
    }

    @Test
    public void tappingTheWidgetReopensItsConfiguration() throws Exception {
        int id = addForecastWidget();
        // Clicking the root layout fires the widget's pending intent, and Robolectric records the
        // activity it starts on the application.
        widgets.getViewFor(id).findViewById(R.id.forecast_widget_root_layout).performClick();
        Intent reopen = shadowOf(app).getNextStartedActivity();
        assertEquals(SmallForecastDaysWidgetConfigActivity.class.getName(), reopen.getComponent().getClassName());
        WidgetConfigActivity config = Robolectric.buildActivity(SmallForecastDaysWidgetConfigActivity.class, reopen).setup().get();
        assertEquals(id, config.appWidgetId);
        // When reopened for an existing id, the button reads updateWidget instead of the add text,
        // and the saved place and colour are restored.
        assertEquals(app.getString(R.string.updateWidget), ((TextView) config.findViewById(R.id.add_widget_button)).getText().toString());
        assertEquals("Kansas City", ((TextView) config.findViewById(R.id.location_text_view)).getText().toString());
        assertTrue(((android.widget.RadioButton) config.findViewById(R.id.btnBlue)).isChecked());
    }

    @Test
    public void theTimerRefreshesTheWidgets() throws Exception {
        int id = addForecastWidget();
        // With views recreated on every update, the blank RemoteViews below really replaces the
        // rendered widget, so a later refresh can be seen.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        AppWidgetManager.getInstance(app).updateAppWidget(id, new RemoteViews(app.getPackageName(), R.layout.widget_forecast));
        // Empty text proves the widget was wiped before the alarm fires, so "Sunny" afterwards can
        // only come from the alarm's refresh.
        assertEquals("", text(widgets.getViewFor(id), R.id.weatherLayout).getText().toString());

        // Adding the widget scheduled a refresh alarm; sending its PendingIntent runs the same
        // path as the system timer.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        alarm.operation.send();
        ForecastSdk.await(() -> text(widgets.getViewFor(id), R.id.weatherLayout).getText().toString().contains("Sunny"));
    }

    @Test
    public void theScreenComingOnRefreshesTheWidgetsOnceDue() throws Exception {
        ForecastWidget.timeSinceLastUpdate = null; // a new process has not refreshed them yet
        int id = addForecastWidget();
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        AppWidgetManager.getInstance(app).updateAppWidget(id, new RemoteViews(app.getPackageName(), R.layout.widget_forecast));
        // The first screen-on must refresh the wiped widget, which the await below checks.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ForecastSdk.await(() -> text(widgets.getViewFor(id), R.id.weatherLayout).getText().toString().contains("Sunny"));

        // Refreshed just now: the screen coming on again sends the widgets nothing.
        shadowOf(app).clearBroadcastIntents();
        // Broadcasts were cleared just before, so the single recorded intent must be this
        // screen-on itself, and no widget update was sent.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling the main looper delivers the broadcast to every receiver before the count is
        // taken.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void withoutInternetTheWidgetShowsItsError() throws Exception {
        // With no active network and the server stopped, both the connectivity check and any
        // request fail.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server.stop();
        // No place is chosen and the device location is not allowed: the app's default place.
        WidgetConfigActivity config = configure(SmallForecastCurrentWidget.class, R.layout.widget_forecast, SmallForecastCurrentWidgetConfigActivity.class, false);
        config.findViewById(R.id.add_widget_button).performClick();
        TextView error = text(widgets.getViewFor(config.appWidgetId), R.id.widgetError);
        // The error view is shown only after the failed load, so the test waits for it to become
        // visible before reading its text.
        ForecastSdk.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.widgetErrorNoInternet), error.getText().toString());
    }

    /** Adds a big map widget for the device's location (its last known one, in Miami) in the satellite colours. */
    private int addMapWidget() throws Exception {
        // Both location permissions are granted and a fix is fed to the shadow LocationManager, so
        // the device's last known position is 25.7617, -80.1918.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location("gps");
        fix.setLatitude(25.7617);
        fix.setLongitude(-80.1918);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        WidgetConfigActivity config = configure(BigMapWidget.class, R.layout.widget_map, BigMapWidgetConfigActivity.class, false);
        config.findViewById(R.id.btnSatellite).performClick();
        config.findViewById(R.id.add_widget_button).performClick();
        // The map screen sets its result only after asynchronous work, so the code waits for
        // RESULT_OK instead of asserting it at once.
        ForecastSdk.await(() -> shadowOf(config).getResultCode() == Activity.RESULT_OK);
        ImageView map = widgets.getViewFor(config.appWidgetId).findViewById(R.id.map);
        // A BitmapDrawable in the map view means a snapshot was rendered and loaded into the
        // widget.
        ForecastSdk.await(() -> map.getDrawable() instanceof BitmapDrawable);
        return config.appWidgetId;
    }

    /** In a new process, where no map was shown and no location update has run. */
    @Test
    public void mapWidgetShowsASnapshotOfTheDevicesLastKnownLocation() throws Exception {
        int id = addMapWidget();
        View widget = widgets.getViewFor(id);
        // 480 pixels is the snapshot width expected for the big map widget.
        assertEquals(480, ((BitmapDrawable) ((ImageView) widget.findViewById(R.id.map)).getDrawable()).getBitmap().getWidth());
        assertEquals("Current Location", text(widget, R.id.placeName).getText().toString());
        // The latitude is stored as a string in the widget's preference file and equals the
        // simulated fix.
        assertEquals("25.7617", app.getSharedPreferences("WeatherWidget_" + id, 0).getString("values_place_latitude", null));
    }

    @Test
    public void aFailedMapSnapshotLeavesTheScreenToTryAgain() throws Exception {
        // The style host points at a path the server has no files for, so the snapshot fails.
        MapWidgetModel.STYLE_HOST = server.url() + "/missing";
        WidgetConfigActivity config = configure(SmallMapWidget.class, R.layout.widget_map, SmallMapWidgetConfigActivity.class, false);
        config.findViewById(R.id.add_widget_button).performClick();
        // locationSet is true right after the click and false again once the failure toast
        // appears; the screen stays open with RESULT_CANCELED so the user can try again.
        assertTrue(config.locationSet);
        ForecastSdk.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(config.locationSet);
        assertFalse(config.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
    }

    @Test
    public void theTimerMakesANewSnapshotForAMapWidget() throws Exception {
        int id = addMapWidget();
        // Snapshot files are named "widget_" plus the id plus "_" plus more text in the files
        // directory; [0] throws if addMapWidget wrote none.
        File snapshot = app.getFilesDir().listFiles((dir, name) -> name.startsWith("widget_" + id + "_"))[0];
        // The file is deleted first, so the file that appears after the alarm proves a new
        // snapshot was written.
        assertTrue(snapshot.delete());
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        AppWidgetManager.getInstance(app).updateAppWidget(id, new RemoteViews(app.getPackageName(), R.layout.widget_map));

        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        ForecastSdk.await(() -> snapshot.exists() && ((ImageView) widgets.getViewFor(id).findViewById(R.id.map)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void removingAWidgetClearsItsSettingsAndSnapshots() throws Exception {
        int id = addMapWidget();
        File[] snapshots = app.getFilesDir().listFiles((dir, name) -> name.startsWith("widget_" + id + "_"));
        assertTrue(snapshots.length > 0);

        // The explicit component sends the delete only to BigMapWidget, as the system does when
        // the user removes that widget.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(new ComponentName(app, BigMapWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // After deletion the id's preference file must hold nothing, and the snapshot found before
        // must be gone.
        assertTrue(app.getSharedPreferences("WeatherWidget_" + id, 0).getAll().isEmpty());
        assertFalse(snapshots[0].exists());
    }
}
