/*
 * Builds point forecast requests for a day, for a run of days from one of several models, or for a
 * run of hours. The daily-range methods differ only in the model name placed in the path and in
 * how the date argument becomes a date string.
 */
package com.bradanor.velocityweather.Core.Methods;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecast;
import com.bradanor.velocityweather.Core.Models.Forecasts.DailyForecastArray;
import com.bradanor.velocityweather.Core.Models.Forecasts.HourlyForecast;
import com.bradanor.velocityweather.Core.Models.Forecasts.HourlyForecastArray;
import com.bradanor.velocityweather.Core.Parsers.ListParser;
import com.bradanor.velocityweather.Core.Parsers.ObjectParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import java.time.LocalDate;
import java.util.Date;

/**
 * Forecasts for a point from three models: ndfd (the default), udfd (US only) and bgfs (global,
 * longer range). The language tag's "-u-ms-" extension asks for US ("ussystem") or metric values.
 */
public class APIPointForecast {
    /**
     * Common to every daily request: latitude, longitude and a date string.
     */
    private static APIParameters at(LatLng coordinate, String date) {
        return new APIParameters("lat", coordinate.latitude).put("lon", coordinate.longitude).put("date", date);
    }

    /**
     * The model name goes into the path, giving for example
     * reports/pointforecast/udfd/basic-time.json.
     */
    private static TextProductRequest<DailyForecastArray> days(String model, LatLng coordinate, String date, int days, String language) {
        return new TextProductRequest<>("reports/pointforecast/" + model + "/basic-time.json", at(coordinate, date).put("days", days).put("lang", language),
                new ListParser<>(DailyForecastArray::new, DailyForecast::new));
    }

    /** The forecast for the UTC day of date. */
    public TextProductRequest<DailyForecast> getPointForecastBasic(LatLng coordinate, Date date) {
        // Gives a single DailyForecast, not an array; the date is cut to ten characters as in
        // getBGFSBasic.
        return new TextProductRequest<>("reports/pointforecast/ndfd/basic.json", at(coordinate, JsonHelper.format(date).substring(0, 10)),
                new ObjectParser<>(DailyForecast::new));
    }

    public TextProductRequest<DailyForecastArray> getPointForecastBasicTime(LatLng coordinate, LocalDate date, int days, String language) {
        // LocalDate.toString already gives yyyy-MM-dd, for example 2024-03-05 for March 5, so no
        // cutting is needed.
        return days("ndfd", coordinate, date.toString(), days, language);
    }

    public TextProductRequest<DailyForecastArray> getUDFDBasicTime(LatLng coordinate, LocalDate date, int days, String language) {
        return days("udfd", coordinate, date.toString(), days, language);
    }

    public TextProductRequest<DailyForecastArray> getBGFSBasic(LatLng coordinate, Date date, int days, String language) {
        // Unlike the other range methods, this one takes a Date and cuts the formatted time to its
        // date part.
        return days("bgfs", coordinate, JsonHelper.format(date).substring(0, 10), days, language);
    }

    /** hours hourly forecasts from the hour of start. */
    public TextProductRequest<HourlyForecastArray> getPointForecastHourly(LatLng coordinate, Date start, int hours) {
        // Hourly requests send start and hours in place of date, days and lang.
        return new TextProductRequest<>("reports/pointforecast/ndfd/hourly.json", new APIParameters("lat", coordinate.latitude)
                .put("lon", coordinate.longitude).put("start", JsonHelper.format(start)).put("hours", hours),
                new ListParser<>(HourlyForecastArray::new, HourlyForecast::new));
    }
}
