/*
 * The position each clustered item reports, used both for grouping and for drawing.
 */
package com.bradanor.velocityweather.Utilities.clustering;

import com.google.android.gms.maps.model.LatLng;

/** One point that may be drawn inside a cluster. */
public interface ClusterItem {
    LatLng getPosition();
}
