/*
 * Declares the callback an alert polygon load answers with: all polygons at once, or a no-data
 * signal.
 */
package com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;

/** How the alert polygons reach a layer. */
public interface AlertPolygonsContract {
    interface LoadAlertPolygonsCallback {
        void onAlertPolygonsLoaded(@NonNull AlertPolygonArray alertPolygons);

        void onDataNotAvailable();
    }
}
