/*
 * Static start-up and settings for the SDK, plus a singleton that holds forecast display state.
 * initialize must run first. It stores the application context that the other managers read and
 * loads the alerts registration. For a registered device it then refreshes the push token,
 * followed by the language code. The units follow the weather SDK's measurement system, so there
 * is no separate unit setting here.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;

import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.velocityweather.Core.Units;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSAdInfo;
import com.sybemex.forecastsdk.utils.Logger;
import com.sybemex.forecastsdk.utils.Util;

import org.json.JSONObject;

/**
 * The SDK's start and settings: the units of the values shown, how many days and hours forecasts
 * cover, and the daily forecast that the user highlighted.
 */
public class BaronForecast {
    /** Told instead when the alerts service reports the access key purged or mismatched while regenerating keys is disabled. */
    public interface PurgedKeyHandler {
        void purgeAccessKey();
    }

    public enum BSForecastUnits {
        Standard, Metric
    }

    public static boolean disableAccessKeyRegenerate = false;
    public static PurgedKeyHandler purgedKeyHandler;
    /** The ad unit of the map screen, or null for none. */
    public static BSAdInfo mapAdKey;
    private static BaronForecast instance;

    /**
     * Public and unchecked, so any caller may change how far forecasts reach.
     */
    public int daysForecast = 7;
    public int hrsForecast = 24;
    /**
     * The index of the highlighted daily forecast, 0 until it is set.
     */
    private int currentHighlightedForecastPosition;
    private boolean userTappedForecastFromOverview;

    public static synchronized BaronForecast getInstance() {
        if (instance == null) instance = new BaronForecast();
        return instance;
    }

    /**
     * Starts the SDK in the app: keeps the application context, restores the alerts registration
     * (taking over one of the earlier alerts library) and, when registered, keeps the push token
     * that the alerts service sends to, and the device's language, current.
     */
    public static void initialize(Context context) {
        // Set first so that every later step has the context.
        ApplicationContextManager.getInstance().setAppContext(context);
        ServerApi server = ServerApi.getInstance();
        server.load();
        // The earlier library's data is read only when no registration was loaded, and saved only
        // when it was found.
        if (!server.isRegistered() && new LegacyAlertsLoader().load(context)) server.save();
        // Checked again, so a registration taken over just now also gets its token refreshed.
        if (server.isRegistered()) {
            server.generateDeviceToken(new CompletionHandler() {
                @Override
                public void onSuccess() {
                    // Sent after the token, so that a key that the service refuses is replaced once.
                    String language = Util.getLanguageCodeFromDevice();
                    // No request is made when the service already has the device's language.
                    if (language.equals(server.getLanguageCode())) return;
                    server.updateNewLanguageCode(language, new PostCompletionHandler() {
                        @Override
                        public void onSuccess(JSONObject serverReturn) {
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // Failures are only logged, because initialize has no handler to
                            // report to.
                            Logger.eLog("BaronForecast", "Language not updated: " + error.getMessage(), context);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable error) {
                    Logger.eLog("BaronForecast", "Push token not updated: " + error.getMessage(), context);
                }
            }, false);
        }
    }

    /**
     * Settings: the app's key and open shared secret at the alerts service, from which the SDK
     * provisions its access keys (kept with the alerts registration).
     */
    public static void setAppKeyAndSharedSecret(String appKey, String sharedSecret) {
        ServerApi server = ServerApi.getInstance();
        // Both values are saved together with the registration by server.save.
        server.setAppKey(appKey);
        server.setSharedSecret(sharedSecret);
        server.save();
    }

    /** Settings: the base URLs of the shared-key and place search service (.../v1/) and of the alerts service (.../v2/). */
    public static void setServerUrls(String velocityUrl, String secureAlertsUrl) {
        // These are static fields and are not saved here, so they hold only until the process ends
        // and must be set at each start.
        ServerApi.velocityUrl = velocityUrl;
        ServerApi.secureAlertsUrl = secureAlertsUrl;
    }

    /** Standard (US customary) or metric, as the weather SDK's measurement system is set. */
    public BSForecastUnits getUnits() {
        // Any measurement system other than Metric counts as Standard.
        return SDKConfiguration.measurementSystem == SDKConfiguration.Measurement.Metric ? BSForecastUnits.Metric : BSForecastUnits.Standard;
    }

    public Units getTemperatureUnits() {
        // Standard gives Fahrenheit and mph; Metric gives Celsius and km/h.
        return getUnits() == BSForecastUnits.Standard ? Units.Fahrenheit : Units.Celsius;
    }

    public Units getWindUnits() {
        return getUnits() == BSForecastUnits.Standard ? Units.MilePerHour : Units.KilometerPerHour;
    }

    public String getWindLabel() {
        // The symbol of the wind unit, taken from Units.
        return getWindUnits().symbol;
    }

    public int getCurrentHighlightedForecastPosition() {
        return currentHighlightedForecastPosition;
    }

    public void setCurrentHighlightedForecastPosition(int position) {
        currentHighlightedForecastPosition = position;
    }

    /** Whether the user opened the forecast by tapping a day of an overview, which is then highlighted. */
    public boolean getUserTappedForecastFromOverview() {
        return userTappedForecastFromOverview;
    }

    public void setUserTappedForecastFromOverview(boolean tapped) {
        userTappedForecastFromOverview = tapped;
    }
}
