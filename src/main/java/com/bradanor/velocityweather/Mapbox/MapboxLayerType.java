/*
 * Each layer options object carries exactly one of these values, fixed when it is constructed.
 */
package com.bradanor.velocityweather.Mapbox;

/**
 * The three anchor groups of WeatherMapbox.setupLayers: filled data (tiles, fills) sits under the
 * water layers, lines and points under the annotation symbols.
 */
public enum MapboxLayerType {
    FilledData, LineData, PointData
}
