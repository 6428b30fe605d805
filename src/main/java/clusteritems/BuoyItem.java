/*
 * Cluster item whose position is a stored LatLng set together with the buoy it marks; getPosition
 * returns null until it is set.
 */
package clusteritems;

import com.bradanor.velocityweather.Core.Models.Observation.Buoy;
import com.bradanor.velocityweather.Utilities.clustering.ClusterItem;
import com.google.android.gms.maps.model.LatLng;

/** A buoy on the buoys layer. */
public class BuoyItem implements ClusterItem {
    public LatLng position;
    public Buoy buoy;

    @Override
    public LatLng getPosition() {
        return position;
    }
}
