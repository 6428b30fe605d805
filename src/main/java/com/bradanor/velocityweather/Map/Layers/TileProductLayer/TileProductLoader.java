/*
 * A plain holder for the two time strings of the shown instance; both are null until set.
 * setTimestamp is the hook a subclass overrides to react to a new instance, as TileProductLayer
 * does to switch tiles.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

/** The instance of a tile product that a layer shows: its valid time and, for forecasts, its issue time. */
public class TileProductLoader {
    public final String productCode;
    public final String productConfig;
    private String timestamp;
    private String forecastIssuedTime;

    public TileProductLoader(String productCode, String productConfig) {
        this.productCode = productCode;
        this.productConfig = productConfig;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getForecastIssuedTime() {
        return forecastIssuedTime;
    }

    public void setForecastIssuedTime(String forecastIssuedTime) {
        this.forecastIssuedTime = forecastIssuedTime;
    }
}
