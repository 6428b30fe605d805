/*
 * Widget model that renders one kind of weather as a single block of text. The constructor loads
 * the saved place; if none was saved it shows "--". updateWeatherView builds one line per day, per
 * hour or for the current condition, writes the text into weatherLayout and publishes the views.
 * kind decides both what weatherType asks the refresh for and which branch draws it. lines caps
 * how many days or hours are listed.
 */
package com.bradanor.mobilemet.views.weather;

import android.content.Context;
import android.widget.RemoteViews;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.Models.Forecasts.HourlyForecast;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Model of the forecast widgets: the place's next days (DAILY_FORECAST), next hours
 * (HOURLY_FORECAST) or current conditions (CURRENT_CONDITIONS), a line of text each; lines is how
 * many days or hours the widget's size has room for.
 */
public class ForecastDataWidgetModel extends ForecastWidgetModel {
    public final Class<?> configClass;
    /**
     * Must be DAILY_FORECAST, HOURLY_FORECAST or CURRENT_CONDITIONS; any other value is drawn and
     * checked as current conditions.
     */
    public final BSWeatherLocationModel.BSWeatherType kind;
    public final int lines;

    public ForecastDataWidgetModel(Context context, int widgetID, RemoteViews rv, Class<?> configClass, BSWeatherLocationModel.BSWeatherType kind, int lines) {
        this.widgetID = widgetID;
        remoteViews = rv;
        this.configClass = configClass;
        this.kind = kind;
        this.lines = lines;
        // Sets location only when a place was saved for this widget ID; otherwise location stays
        // null.
        loadedFromPref = loadLocationForWidgetID(context);
        if (location == null) {
            setDefaultStrings();
        }
    }

    @Override
    public int deepLinkType() {
        return 0;
    }

    @Override
    public boolean isEmptyData() {
        // These checks read location, so they need a saved place. Daily and hourly count as empty
        // when their list is null or empty; every other kind only checks for a condition.
        switch (kind) {
            case DAILY_FORECAST:
                return location.getDailyForecasts() == null || location.getDailyForecasts().isEmpty();
            case HOURLY_FORECAST:
                return location.getHourlyForecasts() == null || location.getHourlyForecasts().isEmpty();
            default:
                return location.getCondition() == null;
        }
    }

    @Override
    public TabController.TabType tab() {
        return TabController.TabType.STD_FORECAST;
    }

    @Override
    public void updateWeatherView(Context context) {
        clearError(context);
        updatePlaceName();
        // A place with no time zone of its own is formatted in the device's default zone.
        TimeZone zone = location.getTimezone() != null ? location.getTimezone() : TimeZone.getDefault();
        StringBuilder text = new StringBuilder();
        if (kind == BSWeatherLocationModel.BSWeatherType.DAILY_FORECAST && location.getDailyForecasts() != null) {
            for (DailyForecast day : location.getDailyForecasts().subList(0, Math.min(lines, location.getDailyForecasts().size()))) {
                // A day without a daytime period takes its label and description from the night
                // period.
                DailyForecast.Period period = day.daytimeForecast != null ? day.daytimeForecast : day.nighttimeForecast;
                // One line per day such as "Mon  75º / 58º  Sunny"; a missing daytime or nighttime
                // period shows "--" in its place.
                text.append(time("EEE", period.validBegin, zone)).append("  ")
                        .append(day.daytimeForecast != null ? temperature(day.daytimeForecast.temperature) : "--").append(" / ")
                        .append(day.nighttimeForecast != null ? temperature(day.nighttimeForecast.temperature) : "--").append("  ")
                        .append(period.weatherCodeText).append('\n');
            }
        } else if (kind == BSWeatherLocationModel.BSWeatherType.HOURLY_FORECAST && location.getHourlyForecasts() != null) {
            for (HourlyForecast hour : location.getHourlyForecasts().subList(0, Math.min(lines, location.getHourlyForecasts().size()))) {
                // "h a" gives an hour label such as "3 PM", so a line reads like "3 PM  72º
                // Cloudy".
                text.append(time("h a", hour.validBegin, zone)).append("  ").append(temperature(hour.temperature))
                        .append("  ").append(hour.weatherCodeText).append('\n');
            }
        } else if (location.getCondition() != null) {
            Condition condition = location.getCondition();
            text.append(temperature(condition.temperature)).append("  ").append(condition.weatherCodeText);
        }
        // trim drops the trailing newline of the last line; with nothing to show the text is
        // empty, not "--".
        remoteViews.setTextViewText(R.id.weatherLayout, text.toString().trim());
        notifyWidgetOfUpdate(context);
    }

    @Override
    public List<BSWeatherLocationModel.BSWeatherType> weatherType() {
        return Collections.singletonList(kind);
    }

    @Override
    public void setDefaultStrings() {
        remoteViews.setTextViewText(R.id.weatherLayout, "--");
    }

    @Override
    public Class<?> configClass() {
        return configClass;
    }

    @Override
    public void updatePlaceName() {
        remoteViews.setTextViewText(R.id.placeName, location.getActualName());
    }

    /** In the SDK's temperature units, e.g. "75º". */
    public static String temperature(DataValue value) {
        // The units are read on every call, so a change in the SDK's setting shows at the next
        // redraw.
        Units units = BaronForecast.getInstance().getTemperatureUnits();
        // A null value gives "--"; otherwise the value is rounded to a whole number, e.g. 74.6
        // becomes "75º".
        return value == null ? "--" : Math.round(value.getValue(units, units)) + "º";
    }

    public static String time(String pattern, Date date, TimeZone zone) {
        // A missing date gives an empty label instead of failing.
        if (date == null) {
            return "";
        }
        // Locale.US fixes English day names and AM/PM whatever the device language; the zone is
        // set before formatting so labels follow the place's time.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format.format(date);
    }
}
