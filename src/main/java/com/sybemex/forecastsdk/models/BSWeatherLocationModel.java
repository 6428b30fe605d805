/*
 * Joins a saved location to its own weather store and turns one refresh call into one request per
 * weather category. Each refresh resets two shared counters and posts a will-update notice for
 * each requested category. It then starts the matching request on the BSWeatherModel. Every
 * request callback posts a did-update notice and advances the counter; the callback that reaches
 * the requested count calls the optional completion handler. Coordinate changes from set,
 * setCoordinate or updateWithData are copied into the weather model, and uuid changes re-key it.
 * Listener notices are posted to the main thread and delivered over a copy of the listener list.
 */
package com.sybemex.forecastsdk.models;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Astronomy.MoonPhase;
import com.bradanor.velocityweather.Core.Models.Astronomy.SunEvents;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.Models.Forecasts.HourlyForecast;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.Legacy.BSLocationModel_v1;
import com.sybemex.forecastsdk.utils.Logger;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BSWeatherLocationModel extends BSCoreLocationModel {
    /**
     * The categories a refresh can request. The no-list refresh overloads request seven of the
     * ten. UV_INDEX, AIR_QUALITY and PRECIPITATION are fetched only when a caller passes them in
     * an explicit list.
     */
    public enum BSWeatherType {
        DAILY_FORECAST, HOURLY_FORECAST, SUN_EVENTS, CURRENT_CONDITIONS, UV_INDEX, AIR_QUALITY, PRECIPITATION, TODAYS_FORECAST, MOON_PHASE, ALERTS
    }

    private final static String TAG = "BSCombo!";

    /**
     * Registered observers. addWeatherListener skips an entry that is already present, and each
     * dispatch method loops over a copy.
     */
    private List<BSWeatherLocationModelListener> weatherListeners = new ArrayList<>();
    /**
     * Set to true when a refresh with valid input starts. Set back to false by the callback that
     * brings numComplete up to totalToComplete.
     */
    private boolean refreshingWeather = false;
    /**
     * Bound to the main looper. Every will- and did-update notice is posted through it, so
     * listeners run on the main thread and always later than the call that queued the notice.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The number of categories the current refresh requested. It is the list size, counting
     * duplicate entries.
     */
    int totalToComplete = 0;
    /**
     * Counts finished category callbacks. Example: the default refresh sets totalToComplete to 7;
     * the sixth callback leaves this at 6 and nothing more happens; the seventh makes it 7, clears
     * refreshingWeather and calls onSuccess.
     */
    int numComplete = 0;
    /**
     * Field initializers run after the superclass constructor returns, so this picks up the
     * coordinate and uuid that constructor stored. Being final, the same weather model serves this
     * location for its whole life and is kept in step by the coordinate and uuid overrides below.
     */
    private final BSWeatherModel weather = new BSWeatherModel(getCoordinate(), getUuid());

    /**
     * Builds the location from Gson data through the superclass alone. The weather model is then
     * created from whatever coordinate and uuid that parse produced.
     */
    public BSWeatherLocationModel(JsonObject data, JsonDeserializationContext deserializationContext) {
        super(data, deserializationContext);
    }

    public BSWeatherLocationModel(double latitude, double longitude) {
        // Creates a bare coordinate with no short name, complete name or id.
        this(latitude, longitude, null, null, null);
    }

    public BSWeatherLocationModel(double latitude, double longitude, String shortName, String completeName, String id) {
        // Passes null as realID.
        this(new LatLng(latitude, longitude), shortName, completeName, id, null);
    }

    public BSWeatherLocationModel(LatLng coordinate, String shortName, String completeName, String id, String realID) {
        super(coordinate, shortName, completeName, id, realID);
    }

    public BSWeatherLocationModel(BSLocationModel_v1 oldModel) {
        // Converts a legacy location model through the superclass. The weather model then takes
        // the coordinate that conversion set.
        super(oldModel);
    }

    /** Moves location to the point of update, which a background task determined. */
    public static void applyUpdate(BSWeatherLocationModel location, BSWeatherLocationModel update) {
        location.set(update);
    }

    @Override
    public void forceRefreshData(@NonNull Context context) {
        // The base location data is refreshed first. Then the seven default categories are fetched
        // with forceRefresh true and no completion handler.
        super.forceRefreshData(context);
        refreshWeatherData(true);
    }

    public void forceRefreshData() {
        Context appContext = ApplicationContextManager.getInstance().getAppContext();
        // If the application context is not available yet, nothing is refreshed at all, including
        // weather.
        if (appContext != null) {
            this.forceRefreshData(appContext);
        }
    }

    // dispatch listeners
    private void dispatchDidUpdateAirQuality() {
        // Copying the list lets a listener add or remove itself inside its callback without
        // disturbing this loop. Every dispatch method below follows the same pattern.
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.didUpdateAirQuality();
        }
    }

    /**
     * Alerts is the only notice that hands the location itself to the listener.
     */
    private void dispatchDidUpdateAlerts(BSWeatherLocationModel weatherLocationModel) {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.didUpdateAlerts(weatherLocationModel);
        }
    }

    private void dispatchDidUpdateCurrentConditions() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.didUpdateCurrentConditions();
        }
    }

    private void dispatchDidUpdateDailyForecast() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.didUpdateDailyForecast();
        }
    }

    private void dispatchDidUpdateHourlyForecast() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.didUpdateHourlyForecast();
        }
    }

    private void dispatchDidUpdateMoonPhase() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.didUpdateMoonPhases();
        }
    }

    private void dispatchDidUpdatePrecipitation() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.didUpdatePrecipitation();
        }
    }

    private void dispatchDidUpdateSunEvents() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.didUpdateSunEvents();
        }
    }

    private void dispatchDidUpdateTodaysForecast() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.didUpdateTodayForecast();
        }
    }

    private void dispatchDidUpdateUvIndex() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.didUpdateUvIndex();
        }
    }

    private void dispatchWillUpdateAirQuality() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.willUpdateAirQuality();
        }
    }

    private void dispatchWillUpdateAlerts() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.willUpdateAlerts();
        }
    }

    private void dispatchWillUpdateCurrentConditions() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.willUpdateCurrentConditions();
        }
    }

    private void dispatchWillUpdateDailyForecast() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.willUpdateDailyForecast();
        }
    }

    private void dispatchWillUpdateHourlyForecast() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.willUpdateHourlyForecast();
        }
    }

    private void dispatchWillUpdateMoonPhase() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.willUpdateMoonPhases();
        }
    }

    private void dispatchWillUpdatePrecipitation() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.willUpdatePrecipitation();
        }
    }

    private void dispatchWillUpdateSunEvents() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.willUpdateSunEvents();
        }
    }

    private void dispatchWillUpdateTodaysForecast() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.willUpdateTodayForecast();
        }
    }

    private void dispatchWillUpdateUvIndex() {
        List<BSWeatherLocationModelListener> tmpList = new ArrayList<>(weatherListeners);
        for (BSWeatherLocationModelListener listener : tmpList) {
            listener.willUpdateUvIndex();
        }
    }

    // interface
    public void addWeatherListener(BSWeatherLocationModelListener listener) {
        // This rebuilds the list if it is ever null. The contains check means a listener added
        // twice is still called only once per notice.
        if (weatherListeners == null) {
            weatherListeners = new ArrayList<>();
        }
        if (!weatherListeners.contains(listener)) {
            weatherListeners.add(listener);
        }
    }

    /**
     * This and the getters below forward to the weather model and return what it currently stores
     * for that category.
     */
    public PointQuery getAirQuality() {
        if (weather != null) {
            return weather.getAirQuality();
        }
        return null;
    }

    public List<Alert> getAlerts() {
        if (weather != null) {
            return weather.getAlerts();
        }
        return null;
    }

    public Condition getCondition() {
        if (weather != null) {
            return weather.getCondition();
        }
        return null;
    }

    public List<DailyForecast> getDailyForecasts() {
        if (weather != null) {
            return weather.getDailyForecasts();
        }
        return null;
    }

    public List<HourlyForecast> getHourlyForecasts() {
        if (weather != null) {
            return weather.getHourlyForecasts();
        }
        return null;
    }

    public MoonPhase getMoonPhase() {
        if (weather != null) {
            return weather.getMoonPhase();
        }
        return null;
    }

    public PointQuery getPrecipitation() {
        if (weather != null) {
            return weather.getPrecipitation();
        }
        return null;
    }

    public SunEvents getSunEvents() {
        if (weather != null) {
            return weather.getSunEvents();
        }
        return null;
    }

    public DailyForecast getTodayForecast() {
        if (weather != null) {
            return weather.getTodayForecast();
        }
        return null;
    }

    public PointQuery getUvIndex() {
        if (weather != null) {
            return weather.getUvIndex();
        }
        return null;
    }

    public boolean isCurrentsRefreshed() {
        // True only when all three flags hold: current conditions, sun events and moon phase. The
        // default refresh requests all three.
        return weather.isConditionRefreshed() && weather.isSunEventsRefreshed() && weather.isMoonPhaseRefreshed();
    }

    public boolean isDailyForecastsRefreshed() {
        return weather.isDailyForecastsRefreshed();
    }

    public boolean isHourlyForecastsRefreshed() {
        return weather.isHourlyForecastsRefreshed();
    }

    @Override
    public void onUuidChanged() {
        super.onUuidChanged();
        // Runs after super, so getUuid() returns the new value and the weather model is re-keyed
        // to it.
        weather.onKeyChanged(getUuid());
    }

    public void refreshWeatherData() {
        // Default categories, not forced, and no completion handler.
        refreshWeatherData(false, null);
    }

    public void refreshWeatherData(Boolean forceRefresh) {
        this.refreshWeatherData(forceRefresh, null);
    }

    public void refreshWeatherData(Boolean forceRefresh, CompletionHandler completionHandler) {
        // The default category set. Requests are started in this order, giving totalToComplete a
        // value of 7.
        List<BSWeatherType> weatherUpdates = new ArrayList<>();
        weatherUpdates.add(BSWeatherType.DAILY_FORECAST);
        weatherUpdates.add(BSWeatherType.HOURLY_FORECAST);
        weatherUpdates.add(BSWeatherType.SUN_EVENTS);
        weatherUpdates.add(BSWeatherType.CURRENT_CONDITIONS);
        weatherUpdates.add(BSWeatherType.TODAYS_FORECAST);
        weatherUpdates.add(BSWeatherType.MOON_PHASE);
        weatherUpdates.add(BSWeatherType.ALERTS);

        this.refreshWeatherData(weatherUpdates, forceRefresh, completionHandler);
    }

    public void refreshWeatherData(List<BSWeatherType> toUpdate, Boolean forceRefresh) {
        this.refreshWeatherData(toUpdate, forceRefresh, null);
    }

    public void refreshWeatherData(List<BSWeatherType> toUpdate, Boolean forceRefresh, CompletionHandler completionHandler) {
        Log.d("TAG","refreshing weather data");
        // Without valid coordinates or types, no request is made and no listener is notified. The
        // completion handler still gets onSuccess, synchronously on the caller's thread.
        if (hasValidCoordinates() && !toUpdate.isEmpty()) {
            Logger.dLog(TAG, "refreshing weather data lat: " + getLatitude() + " lon: " + getLongitude(), null);
            refreshingWeather = true;
            // The counters are set before any request starts, so a callback that runs before the
            // loop ends is still compared against this refresh's total.
            totalToComplete = toUpdate.size();
            numComplete = 0;

            // Each list entry starts its own request and counts once. A category listed twice is
            // therefore fetched twice, and both callbacks are needed before the handler fires.
            for (BSWeatherType refreshType : toUpdate) {
                switch (refreshType) {
                    case DAILY_FORECAST:
                        notifyWillUpdateDailyForecast();
                        // Only the daily request also passes the location's country, timezone and
                        // state.
                        this.weather.refreshDailyForecast(getCountry(), getTimezone(), getState(), forceRefresh, throwable -> onDailyForecastRefreshed(completionHandler, throwable));
                        break;
                    case HOURLY_FORECAST:
                        notifyWillUpdateHourlyForecast();
                        this.weather.refreshHourlyForecast(forceRefresh, throwable -> onHourlyForecastRefreshed(completionHandler, throwable));
                        break;
                    case SUN_EVENTS:
                        notifyWillUpdateSunEvents();
                        this.weather.refreshSunPositions(forceRefresh, throwable -> onSunEventsRefreshed(completionHandler, throwable));
                        break;
                    case CURRENT_CONDITIONS:
                        notifyWillUpdateCurrentConditions();
                        this.weather.refreshCurrentWeather(forceRefresh, throwable -> onCurrentConditionsRefreshed(completionHandler, throwable));
                        break;
                    case UV_INDEX:
                        notifyWillUpdateUvIndex();
                        this.weather.refreshUvIndex(forceRefresh, throwable -> onUvIndexRefreshed(completionHandler, throwable));
                        break;
                    case AIR_QUALITY:
                        notifyWillUpdateAirQuality();
                        this.weather.refreshAirQuality(1, forceRefresh, throwable -> onAirQualityRefreshed(completionHandler, throwable));
                        break;
                    case PRECIPITATION:
                        notifyWillUpdatePrecipitation();
                        this.weather.refreshPrecipitation(forceRefresh, throwable -> onPrecipitationRefreshed(completionHandler, throwable));
                        break;
                    case TODAYS_FORECAST:
                        notifyWillUpdateTodaysForecast();
                        this.weather.refreshTodaysForecast(forceRefresh, throwable -> onTodaysForecastRefreshed(completionHandler, throwable));
                        break;
                    case MOON_PHASE:
                        notifyWillUpdateMoonPhase();
                        this.weather.refreshMoonPhase(forceRefresh, throwable -> onMoonPhaseRefreshed(completionHandler, throwable));
                        break;
                    case ALERTS:
                        notifyWillUpdateAlerts();
                        this.weather.refreshAlerts(forceRefresh, throwable -> onAlertsRefreshed(completionHandler, throwable));
                        break;
                }
            }
        } else {
            if (completionHandler != null) {
                completionHandler.onSuccess();
            }
        }
    }

    /**
     * Does nothing if the listener is not registered.
     */
    public void removeWeatherListener(BSWeatherLocationModelListener listener) {
        if (weatherListeners != null) {
            weatherListeners.remove(listener);
        }
    }

    @Override
    public void set(Location location) {
        // Super runs first. A null location still reaches super, but the weather model's
        // coordinate is left unchanged.
        super.set(location);
        if (this.weather != null && location != null) {
            this.weather.setCoordinate(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public void setCoordinate(LatLng location) {
        // Same rule as set(Location): the weather coordinate follows only a non-null LatLng.
        super.setCoordinate(location);
        if (weather != null && location != null) {
            this.weather.setCoordinate(location.latitude, location.longitude);
        }
    }

    // handle refresh
    private void onDailyForecastRefreshed(CompletionHandler handler, Throwable throwable) {
        // The throwable is not read here or in any other completion callback. A callback with an
        // error still posts its did-update notice, counts toward the total, and can lead to
        // onSuccess.
        notifyDidUpdateDailyForecast();
        numComplete++;
        // Using >= rather than == means later callbacks past the total also reach this branch and
        // call the handler again.
        if (numComplete >= totalToComplete) {
            refreshingWeather = false;
            if (handler != null) {
                // This call runs right away, while the did-update notice from two lines up has
                // only been queued. The completion handler therefore runs before listeners receive
                // the final category's notice.
                handler.onSuccess();
            }
        }
    }

    private void onHourlyForecastRefreshed(CompletionHandler handler, Throwable throwable) {
        notifyDidUpdateHourlyForecast();
        numComplete++;
        if (numComplete >= totalToComplete) {
            refreshingWeather = false;
            if (handler != null) {
                handler.onSuccess();
            }
        }
    }

    private void onSunEventsRefreshed(CompletionHandler handler, Throwable throwable) {
        notifyDidUpdateSunEvents();
        numComplete++;
        if (numComplete >= totalToComplete) {
            refreshingWeather = false;
            if (handler != null) {
                handler.onSuccess();
            }
        }
    }

    private void onCurrentConditionsRefreshed(CompletionHandler handler, Throwable throwable) {
        // Conditions, UV index, air quality and precipitation post their did-update notice only
        // when the weather model holds a value. The counter still advances when the value is null,
        // so completion does not wait on it.
        if (weather.getCondition() != null) {
            notifyDidUpdateCurrentConditions();
        }
        numComplete++;
        if (numComplete >= totalToComplete) {
            refreshingWeather = false;

            if (handler != null) {
                handler.onSuccess();
            }
        }
    }


    private void onUvIndexRefreshed(CompletionHandler handler, Throwable throwable) {
        if (weather.getUvIndex() != null) {
            notifyDidUpdateUvIndex();
        }
        numComplete++;
        if (numComplete >= totalToComplete) {
            refreshingWeather = false;
            if (handler != null) {
                handler.onSuccess();
            }
        }
    }

    private void onAirQualityRefreshed(CompletionHandler handler, Throwable throwable) {
        if (weather.getAirQuality() != null) {
            notifyDidUpdateAirQuality();
        }
        numComplete++;
        if (numComplete >= totalToComplete) {
            refreshingWeather = false;
            if (handler != null) {
                handler.onSuccess();
            }
        }
    }

    private void onPrecipitationRefreshed(CompletionHandler handler, Throwable throwable) {
        if (weather.getPrecipitation() != null) {
            notifyDidUpdatePrecipitation();
        }
        numComplete++;
        if (numComplete >= totalToComplete) {
            refreshingWeather = false;
            if (handler != null) {
                handler.onSuccess();
            }
        }
    }

    private void onTodaysForecastRefreshed(CompletionHandler handler, Throwable throwable) {
        // Today's forecast, like daily, hourly, sun events, moon phase and alerts, posts its
        // notice without checking for a value.
        notifyDidUpdateTodaysForecast();
        numComplete++;
        if (numComplete >= totalToComplete) {
            refreshingWeather = false;
            if (handler != null) {
                handler.onSuccess();
            }
        }
    }

    private void onMoonPhaseRefreshed(CompletionHandler handler, Throwable throwable) {
        notifyDidUpdateMoonPhase();
        numComplete++;
        if (numComplete >= totalToComplete) {
            refreshingWeather = false;
            if (handler != null) {
                handler.onSuccess();
            }
        }
    }

    private void onAlertsRefreshed(CompletionHandler handler, Throwable throwable) {
        // Passes this location so alert listeners can tell which location changed.
        notifyDidUpdateAlerts(this);
        numComplete++;
        if (numComplete >= totalToComplete) {
            refreshingWeather = false;
            if (handler != null) {
                handler.onSuccess();
            }
        }
    }

    private void notifyDidUpdateAirQuality() {
        // Every notify method queues its matching dispatch on the main-thread handler instead of
        // calling listeners directly. This holds even when the callback already runs on the main
        // thread.
        handler.post(() -> dispatchDidUpdateAirQuality());
    }

    private void notifyDidUpdateAlerts(BSWeatherLocationModel weatherLocationModel) {
        handler.post(() -> dispatchDidUpdateAlerts(weatherLocationModel));
    }

    private void notifyDidUpdateCurrentConditions() {
        handler.post(() -> dispatchDidUpdateCurrentConditions());
    }

    private void notifyDidUpdateDailyForecast() {
        handler.post(() -> dispatchDidUpdateDailyForecast());
    }

    private void notifyDidUpdateHourlyForecast() {
        handler.post(() -> dispatchDidUpdateHourlyForecast());
    }

    private void notifyDidUpdateMoonPhase() {
        handler.post(() -> dispatchDidUpdateMoonPhase());
    }

    private void notifyDidUpdatePrecipitation() {
        handler.post(() -> dispatchDidUpdatePrecipitation());
    }

    private void notifyDidUpdateSunEvents() {
        handler.post(() -> dispatchDidUpdateSunEvents());
    }

    private void notifyDidUpdateTodaysForecast() {
        handler.post(() -> dispatchDidUpdateTodaysForecast());
    }

    private void notifyDidUpdateUvIndex() {
        handler.post(() -> dispatchDidUpdateUvIndex());
    }

    private void notifyWillUpdateAirQuality() {
        // The will-update notices are queued just before the request starts. Because delivery
        // comes later on the main thread, listeners may see them after the request has begun.
        handler.post(() -> dispatchWillUpdateAirQuality());
    }

    private void notifyWillUpdateAlerts() {
        handler.post(() -> dispatchWillUpdateAlerts());
    }

    private void notifyWillUpdateCurrentConditions() {
        handler.post(() -> dispatchWillUpdateCurrentConditions());
    }

    private void notifyWillUpdateDailyForecast() {
        handler.post(() -> dispatchWillUpdateDailyForecast());
    }

    private void notifyWillUpdateHourlyForecast() {
        handler.post(() -> dispatchWillUpdateHourlyForecast());
    }

    private void notifyWillUpdateMoonPhase() {
        handler.post(() -> dispatchWillUpdateMoonPhase());
    }

    private void notifyWillUpdatePrecipitation() {
        handler.post(() -> dispatchWillUpdatePrecipitation());
    }

    private void notifyWillUpdateSunEvents() {
        handler.post(() -> dispatchWillUpdateSunEvents());
    }

    private void notifyWillUpdateTodaysForecast() {
        handler.post(() -> dispatchWillUpdateTodaysForecast());
    }

    private void notifyWillUpdateUvIndex() {
        handler.post(() -> dispatchWillUpdateUvIndex());
    }

    @Override
    public void updateWithData(JSONObject jsonObject) {
        // Super runs first, so getLatitude and getLongitude return the newly applied position when
        // the weather coordinate is synced below.
        super.updateWithData(jsonObject);
        String locationValueString = null;
        try {
            // The location_value field is a string holding a JSON object. If the key is missing or
            // not a string, the stack trace is printed and the rest of the method is skipped.
            locationValueString = jsonObject.getString("location_value");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (locationValueString != null) {
            JSONObject jObject = null;

            try {
                // If the string does not parse as a JSON object, the weather model keeps its old
                // coordinate.
                jObject = new JSONObject(locationValueString);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (jObject != null) {
                JSONArray geoJsonValues = null;
                try {
                    // Only the presence of a coordinates array is checked here; its elements are
                    // never read.
                    geoJsonValues = jObject.getJSONArray("coordinates");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (geoJsonValues != null) {
                    // Copies the coordinate this model already holds into the weather model, not
                    // the values from the array.
                    weather.setCoordinate(getLatitude(), getLongitude());
                }
            }
        }
    }
}
