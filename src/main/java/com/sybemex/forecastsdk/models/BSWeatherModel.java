/*
 * Keeps one location's weather data in memory and refreshes each kind of data (current condition,
 * daily and hourly forecasts, today's forecast, alerts, sun and moon events, UV index, air
 * quality, precipitation) through asynchronous weather API requests. Each refresh method follows
 * the same gate: it fetches only when forced, never fetched, not yet refreshed since construction
 * or older than its interval, and a per-kind fetching flag makes overlapping calls report
 * completion at once. Results land in fields read through getters. Daily and hourly forecasts, sun
 * events, condition and moon phase are also persisted per key, reloaded at construction and
 * re-saved when the key changes.
 */
package com.sybemex.forecastsdk.models;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Methods.METARHelper;
import com.bradanor.velocityweather.Core.Models.Astronomy.MoonPhase;
import com.bradanor.velocityweather.Core.Models.Astronomy.SunEvents;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecastArray;
import com.bradanor.velocityweather.Core.Models.Forecasts.HourlyForecast;
import com.bradanor.velocityweather.Core.Models.Forecasts.HourlyForecastArray;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.NWS.AlertArray;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.utils.Logger;
import com.sybemex.forecastsdk.utils.lastData.ConditionLastData;
import com.sybemex.forecastsdk.utils.lastData.DailyForecastsLastData;
import com.sybemex.forecastsdk.utils.lastData.HourlyForecastsLastData;
import com.sybemex.forecastsdk.utils.lastData.MoonPhaseLastData;
import com.sybemex.forecastsdk.utils.lastData.SunEventsLastData;
import com.google.android.gms.maps.model.LatLng;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Responses arrive through UI-thread callbacks, and the fetching flags and timestamps are read and
 * written there without locking.
 */
class BSWeatherModel implements Serializable {
    private static final String TAG = "BSForecastSDK:Weather";
    /**
     * Staleness interval in seconds for most kinds of data: 20 * 60 = 1200 seconds, or 20 minutes.
     */
    private static final long refreshTime = 20 * 60;
    /**
     * Alerts go stale after 60 seconds, far sooner than the other kinds of data.
     */
    private static final long alertRefreshTime = 60;
    /**
     * Both forecast lists are final and only cleared and refilled, so references handed out by the
     * getters keep seeing the latest contents.
     */
    final List<DailyForecast> dailyForecasts;
    final List<HourlyForecast> hourlyForecasts;
    LatLng coordinate;
    String key;
    /**
     * A null timestamp means "never fetched" and always triggers a fetch in the matching refresh
     * method.
     */
    Date lastDailyUpdate;
    Date lastHourlyUpdate;
    /**
     * Fetching flags guard against overlapping requests: a flag is set before a request and
     * cleared in both the success and error callbacks.
     */
    Boolean fetchingDaily = false;
    Boolean fetchingHourly = false;
    private MoonPhase moon;
    private SunEvents sun;
    private Condition condition;
    private Boolean fetchingSun = false;
    private Boolean fetchingCurrent = false;
    private Boolean fetchingForecast = false;
    private Boolean fetchingMoon = false;
    private Boolean fetchingUv = false;
    private Boolean fetchingAir = false;
    private Boolean fetchingPrecipitation = false;
    private Boolean fetchingAlerts = false;
    private Date lastAlertsUpdate;
    private Date lastForecastUpdate;
    private Date lastMoonUpdate;
    private Date lastCurrentUpdate;
    private Date lastSunUpdate;
    private Date lastUvUpdate;
    private Date lastAirUpdate;
    private Date lastPrecipitationUpdate;
    private DailyForecast todayForecast;
    private PointQuery uvIndex;
    private PointQuery airQuality;
    private PointQuery precipitation;
    private final List<Alert> alerts;
    /**
     * Refreshed flags start false even when cached data is loaded, so the first refresh of daily,
     * hourly, condition, moon and sun always hits the network.
     */
    private boolean isDailyForecastsRefreshed;
    boolean isHourlyForecastsRefreshed;
    private boolean isConditionRefreshed;
    private boolean isMoonPhaseRefreshed;
    private boolean isSunEventsRefreshed;
    /**
     * Request timestamp pattern with a literal Z; each formatter built from it is set to GMT, so
     * the Z matches the formatted time.
     */
    private final String requestDateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Shared day-key formatter used by sameDayString; it formats in the default time zone, so two
     * instants match when they fall on the same local calendar day.
     */
    private static final SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd", Locale.US);

    /**
     * The coordinate constructor below has the same body; both load persisted data for the key
     * after the lists exist, because initLastData fills those lists.
     */
    public BSWeatherModel(double latitude, double longitude, String key) {
        dailyForecasts = new ArrayList<>();
        hourlyForecasts = new ArrayList<>();
        alerts = new ArrayList<>();
        isDailyForecastsRefreshed = false;
        isHourlyForecastsRefreshed = false;
        isConditionRefreshed = false;
        isMoonPhaseRefreshed = false;
        isSunEventsRefreshed = false;
        coordinate = new LatLng(latitude, longitude);
        this.key = key;
        initLastData();
    }

    /**
     * Only logs errors and changes no data. Each ordered pair (i, j) with i != j is checked, so
     * every matching pair is logged twice, once from each side. It checks exact begin and end
     * instants, then the local calendar day through Calendar and again through the formatted
     * yyyyMMdd string.
     */
    final void evaluateDailyForecasts() {
        if (dailyForecasts.size() == 0) return;
        //evaluate the forecast validBegin against other validBegin and validEnd. Anything found should be reported as an error
        for (int i = 0; i < dailyForecasts.size(); i++) {
            DailyForecast first = dailyForecasts.get(i);
            for (int j = 0; j < dailyForecasts.size(); j++) {
                // Skips comparing an entry with itself, which would always match.
                if (i == j) continue;
                DailyForecast second = dailyForecasts.get(j);

                // Entries without a daytime part are skipped, since every check below reads
                // daytime dates.
                if (first.daytimeForecast == null || second.daytimeForecast == null) continue;

                if (first.daytimeForecast.validBegin.equals(second.daytimeForecast.validBegin)) {
                    Logger.eLog(TAG, "After Daily weather fetch, we have two locations with the same daytimeForecast validBegin", null);
                }

                if (first.daytimeForecast.validEnd.equals(second.daytimeForecast.validEnd)) {
                    Logger.eLog(TAG, "After Daily weather fetch, we have two locations with the same daytimeForecast validEnd", null);
                }

                // Two different instants on the same local day still match here; for example,
                // 06:00 and 18:00 of one date give equal YEAR and DAY_OF_YEAR.
                if (sameDay(first.daytimeForecast.validBegin, second.daytimeForecast.validBegin)) {
                    Logger.eLog(TAG, "After Daily weather fetch, we have two locations whose validBegin compare same using Calendar.", null);
                }

                if (sameDay(first.daytimeForecast.validEnd, second.daytimeForecast.validEnd)) {
                    Logger.eLog(TAG, "After Daily weather fetch, we have two locations whose validEnd compare same using Calendar.", null);
                }

                // Same day test done by string, as a cross-check of the Calendar result.
                if (sameDayString(first.daytimeForecast.validBegin, second.daytimeForecast.validBegin)) {
                    Logger.eLog(TAG, "After Daily weather fetch, we have two locations whose validBegin compare same using Date Formatted String.", null);
                }

                if (sameDayString(first.daytimeForecast.validEnd, second.daytimeForecast.validEnd)) {
                    Logger.eLog(TAG, "After Daily weather fetch, we have two locations whose validEnd compare same using Date Formatted String.", null);
                }
            }
        }
    }

    /**
     * Loads persisted data for the current key; without an application context nothing is loaded
     * and every field keeps its default.
     */
    private void initLastData() {
        Context context = ApplicationContextManager.getInstance().getAppContext();
        if (context == null) return;

        // Lists are replaced only when stored data exists, so a missing entry leaves the empty
        // lists from the constructor.
        final List<DailyForecast> dailyForecast = DailyForecastsLastData.get(context, key);
        if (dailyForecast != null) {
            dailyForecasts.clear();
            dailyForecasts.addAll(dailyForecast);
        }
        final List<HourlyForecast> hourlyForecast = HourlyForecastsLastData.get(context, key);
        if (hourlyForecast != null) {
            hourlyForecasts.clear();
            hourlyForecasts.addAll(hourlyForecast);
        }
        // These three are assigned directly, so a missing entry leaves them null.
        sun = SunEventsLastData.get(context, key);
        condition = ConditionLastData.get(context, key);
        moon = MoonPhaseLastData.get(context, key);
    }

    /**
     * A null Throwable means success or a skipped fetch; a non-null one is the request error.
     */
    public interface RequestCallback {
        void onComplete(Throwable t);
    }

    /**
     * Compares calendar day in the default time zone; year and day-of-year together identify the
     * day, so 1 January of two different years never match.
     */
    private boolean sameDay(Date one, Date two) {
        Calendar oneCal = Calendar.getInstance();
        Calendar twoCal = Calendar.getInstance();
        oneCal.setTime(one);
        twoCal.setTime(two);
        return oneCal.get(Calendar.YEAR) == twoCal.get(Calendar.YEAR) &&
                oneCal.get(Calendar.DAY_OF_YEAR) == twoCal.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * For example, any two instants on the same local date both format to the same eight-digit
     * string and compare equal.
     */
    private boolean sameDayString(final Date one, final Date two) {
        return fmt.format(one).equals(fmt.format(two));
    }

    /**
     * Absolute difference, so a clock set backwards still produces a positive age that can pass
     * the staleness check.
     */
    private long secondsBetween(Date first, Date second) {
        return Math.abs(second.getTime() - first.getTime()) / 1000;
    }

    /**
     * True only for at most 8 days, country "US" or "United States" in any case, and a non-null
     * state other than AK or HI. For example, 7, "us", "TX" gives true; 7, "US", "AK" gives false;
     * 10, "US", "TX" gives false.
     */
    private boolean shortUsForecast(int days, String country, String state) {
        boolean result = false;
        if (days <= 8 && country != null) {
            if (country.equalsIgnoreCase("US") || country.equalsIgnoreCase("United States")) {
                if (state != null && !state.equalsIgnoreCase("AK") && !state.equalsIgnoreCase("HI")) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Orders hourly entries by start time; if either start is null the pair counts as equal.
     */
    private static int compareHourlyByValidBegin(HourlyForecast a, HourlyForecast b) {
        if (a.validBegin != null && b.validBegin != null)
            return a.validBegin.compareTo(b.validBegin);
        else return 0;
    }

    /**
     * Orders daily entries by daytime start; when a daytime part or start is missing the pair
     * counts as equal.
     */
    private static int compareDailyByDaytimeBegin(DailyForecast a, DailyForecast b) {
        if (a != null &&
                a.daytimeForecast != null &&
                a.daytimeForecast.validBegin != null &&
                b.daytimeForecast != null &&
                b.daytimeForecast.validBegin != null) {
            return a.daytimeForecast.validBegin.compareTo(b.daytimeForecast.validBegin);
        }
        return 0;
    }

    /**
     * Same ordering as compareDailyByDaytimeBegin, written as early returns; used after the merged
     * fallback response.
     */
    private static int compareDailyByDaytimeBeginFallback(DailyForecast a, DailyForecast b) {
        if (a == null ||
                a.daytimeForecast == null ||
                a.daytimeForecast.validBegin == null ||
                b.daytimeForecast == null ||
                b.daytimeForecast.validBegin == null) {
            return 0;
        }
        return a.daytimeForecast.validBegin.compareTo(b.daytimeForecast.validBegin);
    }

    public PointQuery getAirQuality() {
        return airQuality;
    }

    /**
     * Returns the live list, which refreshAlerts clears at the start of every fetch.
     */
    public List<Alert> getAlerts() {
        return alerts;
    }

    public Condition getCondition() {
        return condition;
    }

    /**
     * The list is sorted by daytime start after each network refresh; data loaded from storage
     * keeps its stored order.
     */
    public List<DailyForecast> getDailyForecasts() {
        return dailyForecasts;
    }

    public List<HourlyForecast> getHourlyForecasts() {
        return hourlyForecasts;
    }

    public MoonPhase getMoonPhase() {
        return moon;
    }

    public PointQuery getPrecipitation() {
        return precipitation;
    }

    public SunEvents getSunEvents() {
        return sun;
    }

    public DailyForecast getTodayForecast() {
        return todayForecast;
    }

    public PointQuery getUvIndex() {
        return uvIndex;
    }

    public boolean isConditionRefreshed() {
        return isConditionRefreshed;
    }

    public boolean isDailyForecastsRefreshed() {
        return isDailyForecastsRefreshed;
    }

    public boolean isHourlyForecastsRefreshed() {
        return isHourlyForecastsRefreshed;
    }

    public boolean isMoonPhaseRefreshed() {
        return isMoonPhaseRefreshed;
    }

    public boolean isSunEventsRefreshed() {
        return isSunEventsRefreshed;
    }

    /**
     * The new key is stored first, even when it is null or unchanged; only a real change to a
     * non-null key persists the cached data, passing both old and new keys.
     */
    public void onKeyChanged(String key) {
        String oldKey = this.key;
        this.key = key;
        if (key == null || key.equals(oldKey)) return;
        // Empty lists and null objects are not saved, so only data actually held is carried to the
        // new key.
        if (!dailyForecasts.isEmpty()) {
            DailyForecastsLastData.save(ApplicationContextManager.getInstance().getAppContext(), dailyForecasts, oldKey, key);
        }

        if (!hourlyForecasts.isEmpty()) {
            HourlyForecastsLastData.save(ApplicationContextManager.getInstance().getAppContext(), hourlyForecasts, oldKey, key);
        }

        if (sun != null) {
            SunEventsLastData.save(ApplicationContextManager.getInstance().getAppContext(), sun, oldKey, key);
        }
        if (condition != null) {
            ConditionLastData.save(ApplicationContextManager.getInstance().getAppContext(), condition, oldKey, key);
        }
        if (moon != null) {
            MoonPhaseLastData.save(ApplicationContextManager.getInstance().getAppContext(), moon, oldKey, key);
        }
    }

    /**
     * repeatAttempt picks how far back the start time goes: 2 moves it 6 hours earlier, 3 moves it
     * 12 hours earlier, and other values add no shift. On error, attempts up to 2 retry with the
     * next attempt number, so starting at 1 gives up to three requests before the error is
     * reported.
     */
    public void refreshAirQuality(int repeatAttempt, Boolean force, final RequestCallback callback) {
        final Date now = new Date();
        // force is an unboxed Boolean, so a null value throws here.
        if (lastAirUpdate == null || force || secondsBetween(lastAirUpdate, now) >= refreshTime) {
            // A fetch already in flight is reported as completed with no error; the caller does
            // not wait for the running request.
            if (fetchingAir) {
                callback.onComplete(null);
                return;
            }
            fetchingAir = true;

            // The start time is built in GMT: two hours back, minute and second zeroed, then
            // snapped down to the latest of 18, 12, 6 or 0 that is strictly below the hour.
            final Calendar calCurrent = Calendar.getInstance();
            calCurrent.setTimeZone(TimeZone.getTimeZone("GMT"));
            calCurrent.add(Calendar.HOUR_OF_DAY, -2);
            calCurrent.set(Calendar.MINUTE, 0);
            calCurrent.set(Calendar.SECOND, 0);
            // For example, 14:37 GMT becomes 12:00; 12 is not strictly above 12, so 06:00 is
            // chosen. At 02:xx GMT the hour becomes 0, nothing matches and 00:00 stays.
            int[] intArray = {18, 12, 6, 0};
            int currentHour = calCurrent.get(Calendar.HOUR_OF_DAY);
            for (int i : intArray) {
                if (currentHour > i) {
                    calCurrent.set(Calendar.HOUR_OF_DAY, i);
                    break;
                }
            }
            // Retries move the start time back in steps of 6 hours, repeating the snapping logic
            // one period earlier.
            if (repeatAttempt == 2) {
                calCurrent.add(Calendar.HOUR_OF_DAY, -6);
            } else if (repeatAttempt == 3) {
                calCurrent.add(Calendar.HOUR_OF_DAY, -12);
            }

            Date date1 = new Date(calCurrent.getTimeInMillis());

            // The end time is the current local time snapped down to a quarter hour, for example
            // 14:37 becomes 14:30; the Date is an instant, so formatting it in GMT below still
            // gives the right moment.
            final Calendar calThresh = Calendar.getInstance();
            calThresh.set(Calendar.SECOND, 0);
            int[] intArray2 = new int[]{45, 30, 15, 0};
            int currentMin = calThresh.get(Calendar.MINUTE);
            for (int i : intArray2) {
                if (currentMin >= i) {
                    calThresh.set(Calendar.MINUTE, i);
                    break;
                }
            }

            Date date2 = new Date(calThresh.getTimeInMillis());

            SimpleDateFormat sdf = new SimpleDateFormat(requestDateFormat, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            Logger.dLog(TAG, "Updating Air Quality.... for (" + coordinate.toString() + ")", null);
            VelocityWeatherAPI.pointQuery().getPointQuery("air-quality-index", "Standard-Mercator", sdf.format(date1), sdf.format(date2), coordinate).
                    executeAsync(new UIThreadAPICallback<PointQuery>() {
                        @Override
                        public void onResponse(@NonNull PointQuery list) {
                            fetchingAir = false;
                            airQuality = list;
                            lastAirUpdate = new Date();
                            callback.onComplete(null);
                            Logger.dLog(TAG, "Updated Air Quality, Success ", null);
                        }

                        @Override
                        public void onError(@NonNull Error error) {
                            fetchingAir = false;
                            // fetchingAir is cleared just above, so the retry is not blocked by
                            // the in-flight guard; force true skips the staleness check, and the
                            // callback is passed on and fires only once.
                            if (repeatAttempt <= 2) {
                                Logger.eLog(TAG, "Repeating Air Quality, received error: " + error, null);
                                Logger.eLog(TAG, "Repeating Air Quality, attempt: " + repeatAttempt, null);
                                refreshAirQuality(repeatAttempt + 1, true, callback);
                            } else {
                                callback.onComplete(error);
                                Logger.eLog(TAG, "Updated Air Quality, received error: " + error.getLocalizedMessage(), null);
                            }
                        }
                    });
        } else {
            callback.onComplete(null);
        }
    }


    /**
     * The shortest refresh interval (60 seconds) applies here, and there is no refreshed flag, so
     * only the timestamp and force decide.
     */
    public void refreshAlerts(Boolean force, final RequestCallback callback) {
        final Date now = new Date();
        if (lastAlertsUpdate == null || force || secondsBetween(lastAlertsUpdate, now) >= alertRefreshTime) {
            if (fetchingAlerts) {
                callback.onComplete(null);
                return;
            }
            fetchingAlerts = true;

            // The list is cleared before the request, so it stays empty while the request runs and
            // after an error.
            alerts.clear();
            VelocityWeatherAPI.nwsAlerts().getAlerts(coordinate).executeAsync(new UIThreadAPICallback<AlertArray>() {
                @Override
                public void onResponse(@NonNull AlertArray alertArray) {
                    fetchingAlerts = false;
                    alerts.addAll(alertArray);
                    lastAlertsUpdate = new Date();
                    callback.onComplete(null);
                }

                @Override
                public void onError(@NonNull Error e) {
                    fetchingAlerts = false;
                    callback.onComplete(e);
                }
            });
        } else {
            callback.onComplete(null);
        }
    }

    /**
     * The observation is requested for the coordinate; the response is stored, persisted and
     * timestamped.
     */
    public void refreshCurrentWeather(Boolean force, final RequestCallback callback) {
        final Date now = new Date();
        // A false refreshed flag forces a fetch regardless of age; it is also set false just
        // below, so a failed request makes the next call fetch again.
        if (lastCurrentUpdate == null || force || !isConditionRefreshed || secondsBetween(lastCurrentUpdate, now) >= refreshTime) {
            if (fetchingCurrent) {
                callback.onComplete(null);
                return;
            }

            fetchingCurrent = true;
            isConditionRefreshed = false;
            Logger.dLog(TAG, "Updating Current Weather.... for (" + coordinate.toString() + ")", null);
            METARHelper.getMETAR(coordinate, 90).executeAsync(new UIThreadAPICallback<Condition>() {
                @Override
                public void onResponse(@NonNull Condition c) {
                    fetchingCurrent = false;
                    // A null result is only logged; it is still stored, persisted and reported as
                    // success.
                    if (c == null) {
                        Logger.eLog(TAG, "Updated Current Weather, received null result: ", null);
                    }
                    isConditionRefreshed = true;
                    condition = c;
                    // A null old key is passed, saving under the current key only.
                    ConditionLastData.save(ApplicationContextManager.getInstance().getAppContext(), condition, null, key);
                    lastCurrentUpdate = new Date();
                    callback.onComplete(null);
                    Logger.dLog(TAG, "Updated Current Weather, Success ", null);
                }

                @Override
                public void onError(@NonNull Error error) {
                    fetchingCurrent = false;
                    callback.onComplete(error);
                    Logger.eLog(TAG, "Updated Current Weather, received error: " + error.getLocalizedMessage(), null);
                }
            });
        } else {
            callback.onComplete(null);
        }
    }

    /**
     * Uses the configured day count, no country or state and the device's default time zone; with
     * a null country shortUsForecast is false, so this path always uses the general point
     * forecast.
     */
    public void refreshDailyForecast(Boolean force, final RequestCallback callback) {
        refreshDailyForecast(BaronForecast.getInstance().daysForecast, null, TimeZone.getDefault(), null, force, callback);
    }

    /**
     * Uses the configured hour count; the date argument passed here is not read by the
     * four-argument overload.
     */
    public void refreshHourlyForecast(Boolean force, final RequestCallback callback) {
        Date now = new Date();
        refreshHourlyForecast(BaronForecast.getInstance().hrsForecast, new Date(now.getTime()), force, callback);
    }

    public void refreshMoonPhase(Boolean force, final RequestCallback callback) {
        final Date now = new Date();
        // The moon phase request takes only the date, not the coordinate, so it is the same for
        // every location.
        if (lastMoonUpdate == null || force || !isMoonPhaseRefreshed || secondsBetween(lastMoonUpdate, now) >= refreshTime) {
            if (fetchingMoon) {
                callback.onComplete(null);
                return;
            }
            fetchingMoon = true;
            isMoonPhaseRefreshed = false;
            Date date = new Date();
            VelocityWeatherAPI.astronomy().getMoonPhase(date).executeAsync(new UIThreadAPICallback<MoonPhase>() {
                @Override
                public void onResponse(@NonNull MoonPhase moonPhase) {
                    fetchingMoon = false;
                    isMoonPhaseRefreshed = true;
                    moon = moonPhase;
                    MoonPhaseLastData.save(ApplicationContextManager.getInstance().getAppContext(), moon, null, key);
                    lastMoonUpdate = new Date();
                    callback.onComplete(null);

                }

                @Override
                public void onError(@NonNull Error error) {
                    fetchingMoon = false;
                    callback.onComplete(error);
                }
            });
        } else {
            callback.onComplete(null);
        }
    }

    /**
     * Requests one-hour accumulated precipitation at a single time and no end time.
     */
    public void refreshPrecipitation(Boolean force, final RequestCallback callback) {
        final Date now = new Date();
        if (lastPrecipitationUpdate == null || force || secondsBetween(lastPrecipitationUpdate, now) >= refreshTime) {
            if (fetchingPrecipitation) {
                callback.onComplete(null);
                return;
            }
            fetchingPrecipitation = true;

            // The time is local now, seconds zeroed, four minutes back, then snapped down to the
            // latest minute in the list that is strictly below the current minute.
            final Calendar calThresh = Calendar.getInstance();
            calThresh.set(Calendar.SECOND, 0);
            calThresh.add(Calendar.MINUTE, -4);
            // For example, 10:37 becomes 10:33 and snaps to 10:30; 10:05 becomes 10:01, nothing is
            // below 1, so the fallback below gives 09:58.
            int[] intArray2 = new int[]{58, 54, 50, 46, 42, 38, 34, 30, 26, 22, 18, 14, 10, 6, 2};
            int currentMin = calThresh.get(Calendar.MINUTE);
            boolean containsMinute = false;
            for (int i : intArray2) {
                if (currentMin > i) {
                    containsMinute = true;
                    calThresh.set(Calendar.MINUTE, i);
                    break;
                }
            }
            // Minutes 0 to 2 match no entry; setting 58 and going back an hour picks the last slot
            // of the previous hour.
            if (!containsMinute) {
                calThresh.set(Calendar.MINUTE, 58);
                calThresh.add(Calendar.HOUR_OF_DAY, -1);
            }
            Date date = new Date(calThresh.getTimeInMillis());

            SimpleDateFormat sdf = new SimpleDateFormat(requestDateFormat, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            Logger.dLog(TAG, "Updating Precipitation.... for (" + coordinate.toString() + ")", null);
            VelocityWeatherAPI.pointQuery().getPointQuery("precip-totalaccum-1hr", "Standard-Mercator", sdf.format(date), null, coordinate).
                    executeAsync(new UIThreadAPICallback<PointQuery>() {
                        @Override
                        public void onResponse(@NonNull PointQuery pointQuery) {
                            fetchingPrecipitation = false;
                            precipitation = pointQuery;
                            lastPrecipitationUpdate = new Date();
                            callback.onComplete(null);
                            Logger.dLog(TAG, "Updated Precipitation, Success " + pointQuery.getDescription(), null);
                        }

                        @Override
                        public void onError(@NonNull Error error) {
                            fetchingPrecipitation = false;
                            callback.onComplete(error);
                            Logger.eLog(TAG, "Updated Precipitation, received error: " + error.getLocalizedMessage(), null);
                        }
                    });

        } else {
            callback.onComplete(null);
        }
    }

    /**
     * Sun events depend on both the date and the coordinate; the result is persisted under the
     * current key like the condition.
     */
    public void refreshSunPositions(Boolean force, final RequestCallback callback) {
        final Date now = new Date();
        if (lastSunUpdate == null || force || !isSunEventsRefreshed || secondsBetween(lastSunUpdate, now) >= refreshTime) {
            if (fetchingSun) {
                callback.onComplete(null);
                return;
            }
            fetchingSun = true;
            Date date = new Date();
            isSunEventsRefreshed = false;
            VelocityWeatherAPI.astronomy().getSunEvents(date, coordinate).executeAsync(new UIThreadAPICallback<SunEvents>() {
                @Override
                public void onResponse(@NonNull SunEvents sunEvents) {
                    fetchingSun = false;
                    isSunEventsRefreshed = true;
                    sun = sunEvents;
                    SunEventsLastData.save(ApplicationContextManager.getInstance().getAppContext(), sun, null, key);
                    lastSunUpdate = new Date();
                    callback.onComplete(null);
                }

                @Override
                public void onError(@NonNull Error error) {
                    fetchingSun = false;
                    callback.onComplete(error);
                }
            });
        } else {
            callback.onComplete(null);
        }
    }

    /**
     * Today's forecast is kept only in memory; it is not persisted and has no refreshed flag, so
     * it reloads from the network only when null, forced or stale.
     */
    public void refreshTodaysForecast(Boolean force, final RequestCallback callback) {
        final Date now = new Date();
        if (lastForecastUpdate == null || force || secondsBetween(lastForecastUpdate, now) >= refreshTime) {
            if (fetchingForecast) {
                callback.onComplete(null);
                return;
            }
            fetchingForecast = true;

            Date date = new Date();
            VelocityWeatherAPI.pointForecast().getPointForecastBasic(coordinate, date).executeAsync(new UIThreadAPICallback<DailyForecast>() {
                @Override
                public void onResponse(@NonNull DailyForecast df) {
                    fetchingForecast = false;
                    todayForecast = df;
                    lastForecastUpdate = new Date();
                    callback.onComplete(null);
                }

                @Override
                public void onError(@NonNull Error error) {
                    fetchingForecast = false;
                    callback.onComplete(error);
                }
            });
        } else {
            callback.onComplete(null);
        }
    }

    /**
     * The start time is the most recent 12:00 GMT that is at least eight hours in the past, and
     * the end time is the start of the current hour.
     */
    public void refreshUvIndex(Boolean force, final RequestCallback callback) {
        final Date now = new Date();
        if (lastUvUpdate == null || force || secondsBetween(lastUvUpdate, now) >= refreshTime) {
            if (fetchingUv) {
                callback.onComplete(null);
                return;
            }
            fetchingUv = true;

            // Working in GMT, eight hours back with minute and second zeroed, then forced to 12:00
            // on that day or the day before.
            final Calendar calCurrent = Calendar.getInstance();
            calCurrent.setTimeZone(TimeZone.getTimeZone("GMT"));
            calCurrent.add(Calendar.HOUR_OF_DAY, -8);
            calCurrent.set(Calendar.MINUTE, 0);
            calCurrent.set(Calendar.SECOND, 0);
            // For example, 22:00 GMT now becomes 14:00, so 12:00 the same day; 15:00 now becomes
            // 07:00, so 12:00 the previous day.
            if (calCurrent.get(Calendar.HOUR_OF_DAY) >= 12) {
                calCurrent.set(Calendar.HOUR_OF_DAY, 12);
            } else {
                calCurrent.set(Calendar.HOUR_OF_DAY, 12);
                calCurrent.add(Calendar.DAY_OF_YEAR, -1);
            }

            Date date1 = new Date(calCurrent.getTimeInMillis());

            // Local time with minute and second zeroed gives the start of the current hour;
            // formatting it in GMT keeps the same instant.
            final Calendar calThresh = Calendar.getInstance();
            calThresh.set(Calendar.MINUTE, 0);
            calThresh.set(Calendar.SECOND, 0);
            Date date2 = new Date(calThresh.getTimeInMillis());

            SimpleDateFormat sdf = new SimpleDateFormat(requestDateFormat, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            Logger.dLog(TAG, "Updating UV Index.... for (" + coordinate.toString() + ")", null);
            VelocityWeatherAPI.pointQuery().getPointQuery("uvindex-global", "Standard-Mercator", sdf.format(date1), sdf.format(date2), coordinate).
                    executeAsync(new UIThreadAPICallback<PointQuery>() {
                        @Override
                        public void onResponse(@NonNull PointQuery list) {
                            fetchingUv = false;
                            uvIndex = list;
                            lastUvUpdate = new Date();
                            callback.onComplete(null);
                            Logger.dLog(TAG, "Updated UV Index, Success ", null);
                        }

                        @Override
                        public void onError(@NonNull Error error) {
                            fetchingUv = false;
                            callback.onComplete(error);
                            Logger.eLog(TAG, "Updated UV Index, received error: " + error.getLocalizedMessage(), null);
                        }
                    });

        } else {
            callback.onComplete(null);
        }
    }

    /**
     * Only the coordinate changes; cached data, timestamps and the key stay, so results for the
     * old place remain until the next refresh.
     */
    public void setCoordinate(double latitude, double longitude) {
        coordinate = new LatLng(latitude, longitude);
    }

    /**
     * Same as the configured-days overload, with a caller-supplied country, state and time zone
     * that choose the request path.
     */
    public void refreshDailyForecast(String locationCountry, TimeZone timeZone, String locationState, Boolean force, final RequestCallback callback) {
        refreshDailyForecast(BaronForecast.getInstance().daysForecast, locationCountry, timeZone, locationState, force, callback);
    }

    /**
     * Picks one of two request paths. US lower-48 requests of up to 8 days go to one forecast
     * source; all others go to the general point forecast, with a second request to fill in
     * missing days when it returns fewer than days entries.
     */
    public void refreshDailyForecast(final int days, String locationCountry, TimeZone timeZone, String locationState, Boolean force, final RequestCallback callback) {
        final Date now = new Date();
        // timeZone is read below without a null check, so callers must pass one.
        if (lastDailyUpdate == null || force || !isDailyForecastsRefreshed || secondsBetween(lastDailyUpdate, now) >= refreshTime) {
            if (fetchingDaily) {
                callback.onComplete(null);
                return;
            }
            fetchingDaily = true;
            isDailyForecastsRefreshed = false;
            long timeNow = System.currentTimeMillis();
            Date newDate = new Date(timeNow + timeZone.getOffset(timeNow));

            // "Today" is the calendar date in the given time zone, not the device zone, so near
            // midnight it can differ from the local date.
            OffsetDateTime baronToday = OffsetDateTime.now(ZoneId.of(timeZone.getID()));
            final LocalDate date = LocalDate.of(baronToday.getYear(), baronToday.getMonthValue(), baronToday.getDayOfMonth());
            // The units setting chooses a language tag that asks for US customary or metric
            // values.
            final String language = (BaronForecast.getInstance().getUnits() == BaronForecast.BSForecastUnits.Standard ? "en-US-u-ms-ussystem" : "en-US-u-ms-metric");
            if (shortUsForecast(days, locationCountry, locationState)) {
                VelocityWeatherAPI.pointForecast().getUDFDBasicTime(coordinate, date, days, language).executeAsync(new UIThreadAPICallback<DailyForecastArray>() {
                    @Override
                    public void onResponse(@NonNull DailyForecastArray dailyForecastArray) {
                        fetchingDaily = false;
                        refreshDailyForecast(dailyForecastArray);
                        lastDailyUpdate = new Date();

                        Collections.sort(dailyForecasts, BSWeatherModel::compareDailyByDaytimeBegin);

                        // report duplicate days among the sorted forecasts
                        evaluateDailyForecasts();

                        callback.onComplete(null);
                    }

                    @Override
                    public void onError(@NonNull Error error) {
                        fetchingDaily = false;
                        callback.onComplete(error);
                    }
                });

            } else {
                VelocityWeatherAPI.pointForecast().getPointForecastBasicTime(coordinate, date, days, language).executeAsync(new UIThreadAPICallback<DailyForecastArray>() {
                    @Override
                    public void onResponse(@NonNull final DailyForecastArray dailyForecastArray) {
                        // A short response triggers the fallback request, which starts from the
                        // current instant and uses the same day count and language.
                        if (dailyForecastArray.size() < days) {
                            VelocityWeatherAPI.pointForecast().getBGFSBasic(coordinate, new Date(), days, language).executeAsync(new UIThreadAPICallback<DailyForecastArray>() {
                                @Override
                                public void onResponse(@NonNull DailyForecastArray list) {
                                    // When the first call returns fewer than days entries, its
                                    // last entry (if any) is dropped and the second response fills
                                    // in the days after the kept ones. With days 10 and 7 entries,
                                    // 6 remain, and entries 6 to 9 of the second response are
                                    // appended where that response has them.
                                    if (!dailyForecastArray.isEmpty()) {
                                        dailyForecastArray.remove(dailyForecastArray.size() - 1);
                                    }
                                    for (int i = dailyForecastArray.size(); i < days; i++) {
                                        if (list.size() > i) {
                                            dailyForecastArray.add(list.get(i));
                                        }
                                    }

                                    // The flag is cleared only after the fallback returns, so no
                                    // new daily fetch starts while the two-step merge runs.
                                    fetchingDaily = false;
                                    refreshDailyForecast(dailyForecastArray);
                                    lastDailyUpdate = new Date();

                                    // Entries from both responses are mixed, so the list is sorted
                                    // before the duplicate check.
                                    Collections.sort(dailyForecasts, BSWeatherModel::compareDailyByDaytimeBeginFallback);

                                    // report duplicate days among the sorted forecasts
                                    evaluateDailyForecasts();

                                    callback.onComplete(null);
                                }

                                @Override
                                public void onError(@NonNull Error error) {
                                    fetchingDaily = false;
                                    callback.onComplete(error);
                                }
                            });

                        } else {
                            fetchingDaily = false;
                            refreshDailyForecast(dailyForecastArray);
                            lastDailyUpdate = new Date();
                            Collections.sort(dailyForecasts, BSWeatherModel::compareDailyByDaytimeBegin);

                            // report duplicate days among the sorted forecasts
                            evaluateDailyForecasts();

                            callback.onComplete(null);
                        }
                    }

                    @Override
                    public void onError(@NonNull Error error) {
                        fetchingDaily = false;
                        callback.onComplete(error);
                    }
                });

            }
        } else {
            callback.onComplete(null);
        }
    }

    /**
     * hours sets how many hourly entries are requested; date is not read and the start time is
     * computed below.
     */
    public void refreshHourlyForecast(int hours, Date date, Boolean force, final RequestCallback callback) {
        final Date now = new Date();
        if (lastHourlyUpdate == null || force || !isHourlyForecastsRefreshed || secondsBetween(lastHourlyUpdate, now) >= refreshTime) {
            if (fetchingHourly) {
                callback.onComplete(null);
                return;
            }
            fetchingHourly = true;

            Date currentDate = new Date();
            // The request starts one hour after now.
            currentDate.setTime(System.currentTimeMillis() + 1000 * 60 * 60);

            isHourlyForecastsRefreshed = false;

            VelocityWeatherAPI.pointForecast().getPointForecastHourly(coordinate, currentDate, hours).executeAsync(new UIThreadAPICallback<HourlyForecastArray>() {
                @Override
                public void onResponse(@NonNull HourlyForecastArray hourlyForecastArray) {
                    fetchingHourly = false;
                    isHourlyForecastsRefreshed = true;
                    // The list is replaced only on success; on error the previous hourly data
                    // stays in place.
                    hourlyForecasts.clear();
                    hourlyForecasts.addAll(hourlyForecastArray);
                    // The response array is saved in received order; only the in-memory list is
                    // sorted just after.
                    HourlyForecastsLastData.save(ApplicationContextManager.getInstance().getAppContext(), hourlyForecastArray, null, key);
                    lastHourlyUpdate = new Date();
                    // Sorted by start time; entries with a null start compare equal to any other.
                    Collections.sort(hourlyForecasts, BSWeatherModel::compareHourlyByValidBegin);
                    callback.onComplete(null);
                }

                @Override
                public void onError(@NonNull Error error) {
                    fetchingHourly = false;
                    callback.onComplete(error);
                }
            });
        } else {
            callback.onComplete(null);
        }
    }

    /**
     * Same setup as the latitude and longitude constructor, keeping the given LatLng instead of
     * building one.
     */
    public BSWeatherModel(LatLng coordinate, String key) {
        dailyForecasts = new ArrayList<>();
        hourlyForecasts = new ArrayList<>();
        alerts = new ArrayList<>();
        isDailyForecastsRefreshed = false;
        isHourlyForecastsRefreshed = false;
        isConditionRefreshed = false;
        isMoonPhaseRefreshed = false;
        isSunEventsRefreshed = false;
        this.coordinate = coordinate;
        this.key = key;
        initLastData();
    }

    /**
     * Shared success step for every daily path: marks the data refreshed, replaces the list and
     * persists it. Callers sort the list afterwards, so the saved copy keeps the response order.
     */
    final void refreshDailyForecast(@NonNull DailyForecastArray dailyForecastArray) {
        isDailyForecastsRefreshed = true;
        dailyForecasts.clear();
        dailyForecasts.addAll(dailyForecastArray);
        // A null old key saves under the current key only.
        DailyForecastsLastData.save(ApplicationContextManager.getInstance().getAppContext(), dailyForecastArray, null, key);
    }

}
