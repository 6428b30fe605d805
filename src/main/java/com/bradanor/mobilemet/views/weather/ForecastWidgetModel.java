/*
 * Keeps the state of one home-screen widget and the steps all widget kinds share. The place and
 * colour scheme live in a SharedPreferences file for each widget ID; setupForLocation writes them
 * and loadLocationForWidgetID reads them back into location. setupLoaded wires the
 * tap-to-reconfigure intent and the colours into remoteViews. updateWeather asks location to
 * refresh the subclass's weatherType and passes a WeatherRefreshHandler to carry on. Subclasses
 * draw with updateWeatherView; nothing reaches the screen until the views are published with
 * updateAppWidget. widgetID and remoteViews must be set before any other call.
 */
package com.bradanor.mobilemet.views.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.widgets.WidgetConfigActivity;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;

import java.util.List;

/**
 * What one home-screen widget shows: its place and colour scheme, kept in the preferences
 * "WeatherWidget_<id>", the place's weather, and the RemoteViews they are drawn into. Subclasses
 * choose the weather and draw it.
 */
public abstract class ForecastWidgetModel {
    /**
     * Names the preference file, gives each widget its own config PendingIntent and picks the
     * widget that updateAppWidget redraws.
     */
    public int widgetID;
    /**
     * All setters write here only; changes appear once notifyWidgetOfUpdate or another
     * updateAppWidget call publishes them.
     */
    public RemoteViews remoteViews;
    /** 0 small, 1 midi, 2 big. */
    public int size;
    /**
     * True only when a saved place was found; setupLoaded does nothing while it is false.
     */
    public boolean loadedFromPref;
    /**
     * Null until a place is loaded or set; most drawing methods read it without a null check.
     */
    public BSWeatherLocationModel location;
    public int colorScheme;
    public boolean isDefLocation;
    /**
     * An empty string stands for the device's current location, which is how isCurrentLocation is
     * derived.
     */
    public String placeID = "";
    public boolean isCurrentLocation;
    /**
     * Set true by updateWeather when a refresh starts.
     */
    public boolean isUpdating;
    /**
     * Recorded at each refresh: true when there is no active network or it is not connected.
     */
    public boolean noInternet;

    public final SharedPreferences preferences(Context context) {
        // One file per widget, e.g. "WeatherWidget_42" for widget 42, so widgets never share
        // settings.
        return context.getSharedPreferences("WeatherWidget_" + widgetID, Context.MODE_PRIVATE);
    }

    /** Reads this widget's place and colour scheme; false when none was saved. */
    public boolean loadLocationForWidgetID(Context context) {
        SharedPreferences values = preferences(context);
        // The latitude key alone decides whether a place was saved; the other keys fall back to
        // their defaults.
        if (!values.contains("values_place_latitude")) {
            return false;
        }
        colorScheme = values.getInt("values_scheme", 0);
        placeID = values.getString("values_place_id", "");
        isDefLocation = values.getBoolean("values_default", false);
        // An empty saved place ID marks the current location.
        isCurrentLocation = TextUtils.isEmpty(placeID);
        String name = values.getString("values_place_name", "");
        // The coordinates are stored as strings and parsed back here; the saved name serves as
        // both name arguments.
        location = new BSWeatherLocationModel(Double.parseDouble(values.getString("values_place_latitude", "0.0")),
                Double.parseDouble(values.getString("values_place_longitude", "0.0")), name, name, placeID);
        return true;
    }

    /** Sets up the views of a widget whose place was loaded: the tap that reconfigures it and its colours. */
    public void setupLoaded(Context context) {
        // Only a widget with a saved place gets the tap and colours, which also guarantees
        // location is not null below.
        if (loadedFromPref) {
            remoteViews.setOnClickPendingIntent(R.id.forecast_widget_root_layout, getPendingConfigIntent(context, widgetID,
                    colorScheme, location.getActualName(), placeID, location.getLatitude(), location.getLongitude()));
            updateColorScheme(context, colorScheme);
        }
    }

    /** Saves the widget's new place and colour scheme and makes the place its location. */
    public void setupForLocation(String placeID, double lat, double lon, String placeName, int colorScheme, Context context, CompletionHandler completionHandler) {
        // A null place ID is stored as the empty string, so the saved value and isCurrentLocation
        // agree.
        this.placeID = placeID == null ? "" : placeID;
        isCurrentLocation = TextUtils.isEmpty(placeID);
        // apply writes in the background; the in-memory fields are already set, so later calls
        // need not wait. isDefLocation is saved as it stands, not changed here.
        preferences(context).edit()
                .putInt("values_scheme", colorScheme)
                .putString("values_place_name", placeName)
                .putString("values_place_id", this.placeID)
                .putString("values_place_latitude", String.valueOf(lat))
                .putString("values_place_longitude", String.valueOf(lon))
                .putBoolean("values_default", isDefLocation)
                .apply();
        // A new location replaces the old one, and the listener is registered on it right away.
        location = new BSWeatherLocationModel(lat, lon, placeName, placeName, this.placeID);
        location.addListener(new LocationUpdateListener(this, context, location));
        // Success is reported at once, before any weather has been fetched for the new place.
        completionHandler.onSuccess();
    }

    /**
     * Refreshes the place's weather and draws it. Without a place there is nothing to refresh and
     * the views stay as they are.
     */
    public void updateWeather(Context context, CompletionHandler completionHandler) {
        // With no place nothing can be refreshed, so the caller hears success and the views stay
        // as they are.
        if (location == null) {
            completionHandler.onSuccess();
            return;
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        noInternet = network == null || !network.isConnected();
        isUpdating = true;
        // Only the subclass's weather is refreshed, e.g. just DAILY_FORECAST for a days widget;
        // the request goes out even when noInternet is true.
        location.refreshWeatherData(weatherType(), true, new WeatherRefreshHandler(this, context, context, completionHandler));
    }

    /** Opens the widget's configuration screen with its current settings. */
    public PendingIntent getPendingConfigIntent(Context context, int widgetId, int colorScheme, String placeName, String placeID, double lat, double lon) {
        // configClass() decides which configuration screen opens, so every widget kind reopens its
        // own.
        Intent intent = new Intent(context, configClass());
        intent.putExtra(WidgetConfigActivity.WIDGET_CONFIG_UPDATE, true);
        intent.putExtra(WidgetConfigActivity.WIDGET_CONFIG_ID, widgetId);
        intent.putExtra(WidgetConfigActivity.WIDGET_CONFIG_COLOR_SCHEME, colorScheme);
        intent.putExtra(WidgetConfigActivity.WIDGET_CONFIG_PLACE_NAME, placeName);
        intent.putExtra(WidgetConfigActivity.WIDGET_CONFIG_PLACE_ID, placeID);
        intent.putExtra(WidgetConfigActivity.WIDGET_CONFIG_LATITUDE, lat);
        intent.putExtra(WidgetConfigActivity.WIDGET_CONFIG_LONGITUDE, lon);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // widgetId as request code keeps each widget's intent separate; FLAG_UPDATE_CURRENT
        // replaces the extras of an existing one, so the tap always carries the latest settings.
        return PendingIntent.getActivity(context, widgetId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /** White (0), blue (1), or auto (3): blue at night, white by day. */
    public void updateColorScheme(Context context, int colorScheme) {
        this.colorScheme = colorScheme;
        // Blue for the BLUE scheme, or for AUTO in night mode; every other case, AUTO by day
        // included, draws white.
        boolean blue = colorScheme == WidgetConfigActivity.WIDGET_CONFIG_COLOR_SCHEME_BLUE || (colorScheme == WidgetConfigActivity.WIDGET_CONFIG_COLOR_SCHEME_AUTO && WidgetConfigActivity.isNightMode(context));
        remoteViews.setInt(R.id.forecast_widget_root_layout, "setBackgroundResource", blue ? R.color.widget_blue : R.color.widget_white);
        // The text colour is resolved here because RemoteViews.setTextColor takes a colour value,
        // not a resource ID.
        int text = context.getResources().getColor(blue ? R.color.widget_blue_text : R.color.widget_white_text, null);
        remoteViews.setTextColor(R.id.placeName, text);
        remoteViews.setTextColor(R.id.weatherLayout, text);
    }

    public void clearError(Context context) {
        // Shows the weather text again and empties the error; unlike displayError it does not
        // publish, so the caller must.
        remoteViews.setViewVisibility(R.id.weatherLayout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widgetError, View.INVISIBLE);
        remoteViews.setTextViewText(R.id.widgetError, "");
    }

    public void displayError(Context context, String error) {
        // The mirror image of clearError: the weather text is hidden and the error shown, then the
        // views are published at once.
        remoteViews.setViewVisibility(R.id.weatherLayout, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.widgetError, View.VISIBLE);
        remoteViews.setTextViewText(R.id.widgetError, error);
        notifyWidgetOfUpdate(context);
    }

    public void notifyWidgetOfUpdate(Context context) {
        // Pushes the whole current RemoteViews to this widget's ID.
        AppWidgetManager.getInstance(context).updateAppWidget(widgetID, remoteViews);
    }

    public abstract int deepLinkType();

    /** True when the refresh left nothing to show. */
    public abstract boolean isEmptyData();

    /**
     * The app tab tied to this widget; forecast data widgets return STD_FORECAST.
     */
    public abstract TabController.TabType tab();

    /** Draws the place's weather into the views and publishes them. */
    public abstract void updateWeatherView(Context context);

    /** The weather that the widget shows. */
    public abstract List<BSWeatherLocationModel.BSWeatherType> weatherType();

    /** The texts of a widget that has no weather to show. */
    public abstract void setDefaultStrings();

    /** The widget's configuration screen. */
    public abstract Class<?> configClass();

    public abstract void updatePlaceName();
}
