/*
 * Pairs of hooks, one before and one after a refresh of each of ten kinds of weather data.
 * Implementers override only the pairs they need, as ForecastFragment does with
 * didUpdateDailyForecast, which it also calls itself to draw the data already held.
 */
package com.sybemex.forecastsdk.models;

/** Hears before and after each kind of weather data of a BSWeatherLocationModel refreshes; each method does nothing unless overridden. */
public interface BSWeatherLocationModelListener {
    default void willUpdateAirQuality() { }

    default void didUpdateAirQuality() { }

    default void willUpdateAlerts() { }

    /**
     * The only hook that receives the location, so a listener registered on several locations can
     * tell them apart only here.
     */
    default void didUpdateAlerts(BSWeatherLocationModel location) { }

    default void willUpdateCurrentConditions() { }

    default void didUpdateCurrentConditions() { }

    default void willUpdateDailyForecast() { }

    default void didUpdateDailyForecast() { }

    default void willUpdateHourlyForecast() { }

    default void didUpdateHourlyForecast() { }

    default void willUpdateMoonPhases() { }

    default void didUpdateMoonPhases() { }

    default void willUpdatePrecipitation() { }

    default void didUpdatePrecipitation() { }

    default void willUpdateSunEvents() { }

    default void didUpdateSunEvents() { }

    default void willUpdateTodayForecast() { }

    default void didUpdateTodayForecast() { }

    default void willUpdateUvIndex() { }

    default void didUpdateUvIndex() { }
}
