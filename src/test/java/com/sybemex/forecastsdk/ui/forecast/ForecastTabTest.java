/*
 * Checks the forecast tab of MobileMetActivity against StandInServer. Before each test, the
 * velocityweather SDKConfiguration points at the server with demo keys, GPS is enabled on the
 * shadow LocationManager, and ForecastSdk.restart runs. openForecastTab stores terms acceptance,
 * builds the activity on the STD_FORECAST tab and answers its location permission request with the
 * given result. week waits for seven day rows. The tests cover the device location, the default
 * place when permission is denied, saved places that outlive a restart with the server stopped,
 * topping up a short forecast, a fallback for an empty one, and a day row with only a night part.
 */
package com.sybemex.forecastsdk.ui.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.mapbox.android.gestures.Utils;
import com.sybemex.forecastsdk.ForecastSdk;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import server.StandInServer;

/** The forecast tab of the home, with the weather of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ForecastTabTest {
    /**
     * The two location permissions are granted or denied together, matching the two-entry result
     * array sent to the activity.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(0, new File("stubs/server/data"));
        SDKConfiguration.setAPIHost(server.url() + "/v1/");
        SDKConfiguration.setSharedAccessKeyAndSecret("demo-key", "demo-secret");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ForecastSdk.restart();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The home as the app opens it, on its forecast tab, answering the location permission request with grant. */
    private MobileMetActivity openForecastTab(int grant) {
        // Written before the activity is built, so the flag is already in settings when the
        // activity starts.
        app.getSharedPreferences(SybeMexConfig.SETTINGS, 0).edit().putBoolean("termsAccepted", true).commit();
        MobileMetActivity home = Robolectric.buildActivity(MobileMetActivity.class, new Intent(app, MobileMetActivity.class).putExtra("tab", "STD_FORECAST")).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // If the activity made no permission request, no result is delivered and the request is
        // left unanswered.
        if (request != null) {
            // The shadow application is only granted the permissions when the answer is a grant,
            // so later permission checks agree with the result sent.
            if (grant == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(LOCATION);
            home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant, grant});
        }
        return home;
    }

    /** The day rows once the tab shows a week. */
    private static LinearLayout week(MobileMetActivity home) throws InterruptedException {
        // Forecasts arrive in the background, so the test polls until the list holds exactly seven
        // rows.
        ForecastSdk.await(() -> ((LinearLayout) home.findViewById(R.id.lv_forecast2)).getChildCount() == 7);
        return home.findViewById(R.id.lv_forecast2);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theDeviceLocationsWeekShowsAndATapOnADayShowsItsDetail() throws Exception {
        MobileMetActivity home = openForecastTab(PackageManager.PERMISSION_GRANTED);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.0997);
        here.setLongitude(-94.5786);
        here.setTime(System.currentTimeMillis());
        // The location is simulated after the activity is open, so it reaches the tab as an
        // update.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        LinearLayout rows = week(home);
        Set<String> days = new HashSet<>();
        for (int i = 0; i < 7; i++) {
            View row = rows.getChildAt(i);
            days.add(text(row, R.id.tv_ForecastTitle));
            // The patterns accept only whole non-negative numbers followed by º for temperatures
            // and by % for precipitation.
            assertTrue(text(row, R.id.tv_forecastHigh).matches("\\d+º") && text(row, R.id.tv_forecastLow).matches("\\d+º"));
            assertTrue(text(row, R.id.tv_forecastPrecipDay).matches("\\d+%") && text(row, R.id.tv_forecastPrecipNight).matches("\\d+%"));
            assertNotNull(((ImageView) row.findViewById(R.id.iv_forecastIconDay)).getDrawable());
            assertNotNull(((ImageView) row.findViewById(R.id.iv_forecastIconNight)).getDrawable());
        }
        // Seven distinct titles show that no day row repeats.
        assertEquals(7, days.size());

        rows.getChildAt(3).performClick();
        // The wait expects each day's offset to be Utils.dpToPx(380) truncated to int, so row 3
        // scrolls to three times that pixel value.
        ForecastSdk.await(() -> ((NestedScrollView) home.findViewById(R.id.scrollView)).getScrollY() == (int) Utils.dpToPx(380) * 3);
        // An elevation of 5 marks the tapped row's card.
        assertEquals(5f, ((CardView) rows.getChildAt(3).findViewById(R.id.cardView)).getCardElevation(), 0);
        RecyclerView details = home.findViewById(R.id.forecastRecyclerView);
        View detail = details.findViewHolderForAdapterPosition(3).itemView;
        // The detail at the same adapter position as the tapped row must be titled with that row's
        // day.
        assertTrue(text(detail, R.id.tv_detailTitle).startsWith(text(rows.getChildAt(3), R.id.tv_ForecastTitle)));
        assertTrue(text(detail, R.id.tv_detailDay).startsWith("Day: "));
    }

    @Test
    public void withoutTheLocationPermissionTheDefaultPlacesWeekShows() throws Exception {
        MobileMetActivity home = openForecastTab(PackageManager.PERMISSION_DENIED);
        week(home);
        // When permission is denied, the selected location is the default place, Kansas City.
        assertEquals("Kansas City", BSActiveLocationManager.getInstance().getSelectedLocation().getNickName());
    }

    @Test
    public void savedPlacesAndTheirForecastsOutliveARestart() throws Exception {
        BSFavoriteLocationModel london = new BSFavoriteLocationModel(51.5072, -0.1276, null, "London");
        BSFavLocManager.getInstance().addLocation(london);
        // London is selected before the tab opens, so the week fetched is London's.
        BSActiveLocationManager.getInstance().setSelectedLocation(london.getUuid());
        openForecastTab(PackageManager.PERMISSION_DENIED);
        // Waits until at least seven forecasts are held, then stops the server so any later data
        // can only come from what was saved.
        ForecastSdk.await(() -> london.getDailyForecasts().size() >= 7);
        server.stop();

        // The restart rebuilds the managers, and the selected place must come back from storage
        // with its name and coordinates.
        ForecastSdk.restart();
        BSWeatherLocationModel place = (BSWeatherLocationModel) BSActiveLocationManager.getInstance().getSelectedLocation();
        assertEquals("London", place.getNickName());
        assertEquals(-0.1276, place.getLongitude(), 0);
        // A full week still shows with the server down, so the forecasts were kept too.
        week(openForecastTab(PackageManager.PERMISSION_DENIED));
    }

    @Test
    public void aShortForecastIsToppedUpWithoutRepeatingADay() throws Exception {
        // Ten days are requested. By the test's name the server's forecast is shorter, so the list
        // must be topped up; counting distinct daytime validBegin values shows no day was added
        // twice.
        BaronForecast.getInstance().daysForecast = 10;
        BSWeatherLocationModel london = new BSWeatherLocationModel(51.5072, -0.1276);
        london.refreshWeatherData(Collections.singletonList(BSWeatherLocationModel.BSWeatherType.DAILY_FORECAST), true);
        ForecastSdk.await(() -> london.isDailyForecastsRefreshed());
        List<DailyForecast> days = london.getDailyForecasts();
        Set<Object> starts = new HashSet<>();
        for (DailyForecast day : days) starts.add(day.daytimeForecast.validBegin);
        assertEquals(10, days.size());
        assertEquals(10, starts.size());
    }

    @Test
    public void anEmptyForecastIsFilledFromTheGlobalModel() throws Exception {
        // Replaces the ndfd point forecast route with an empty data list. The seven days that
        // still arrive must therefore come from another source.
        server.http.createContext("/v1/demo-key/reports/pointforecast/ndfd/", exchange -> StandInServer.respondJson(exchange, 200, "{\"pointforecast\": {\"data\": []}}"));
        BSWeatherLocationModel london = new BSWeatherLocationModel(51.5072, -0.1276);
        london.refreshWeatherData(Collections.singletonList(BSWeatherLocationModel.BSWeatherType.DAILY_FORECAST), true);
        ForecastSdk.await(() -> london.isDailyForecastsRefreshed());
        assertEquals(7, london.getDailyForecasts().size());
    }

    @Test
    public void aDayWithoutADaytimeForecastShowsItsNightOnly() throws Exception {
        // A forecast with a nighttime part only, and no daytime object at all.
        DailyForecast night = new DailyForecast(new JSONObject("{\"nighttime\": {\"valid_end\": \"2026-06-02T06:00:00Z\", \"temperature\": {\"value\": 55, \"units\": \"F\"},"
                + " \"weather_code\": {\"value\": \"CL\", \"text\": \"Clear\"}}}"));
        // The row is built directly from the view with a fixed GMT-6 zone, without any activity or
        // server.
        View row = new ForecastView(app, null).getMainView(night, TimeZone.getTimeZone("GMT-6"));
        assertEquals(View.GONE, row.findViewById(R.id.iv_forecastIconDay).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_forecastIconNight).getVisibility());
        // The night's 55 F appears as the low, while the day icon is hidden.
        assertEquals("55º", text(row, R.id.tv_forecastLow));
    }
}
