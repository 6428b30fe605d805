/*
 * Has one method, so a lambda or method reference can implement it.
 */
package com.bradanor.velocityweather.Mapbox;

/** Receives the WeatherMapbox once its map and first style have loaded. */
public interface OnWeatherMapReadyCallback {
    void onWeatherMapLoaded(WeatherMapbox weatherMap);
}
