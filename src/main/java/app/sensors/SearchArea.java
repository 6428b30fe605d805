/*
 * Holds the map bounds and priority cut that a sensor-mode MapTask uses to sort sensors.
 */
package app.sensors;

import com.google.android.gms.maps.model.LatLngBounds;

public final class SearchArea {
    public final LatLngBounds bounds;
    public final float minPriority;

    public SearchArea(LatLngBounds latLngBounds, float minPriority) {
        this.bounds = latLngBounds;
        this.minPriority = minPriority;
    }
}
