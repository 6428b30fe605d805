/*
 * Cluster item whose position is the stored coordinate set together with the ship it marks;
 * getPosition returns null until coordinate is set.
 */
package clusteritems;

import com.bradanor.velocityweather.Core.Models.Observation.Ship;
import com.bradanor.velocityweather.Utilities.clustering.ClusterItem;
import com.google.android.gms.maps.model.LatLng;

/** A ship on the ships layer. */
public class ShipClusterItem implements ClusterItem {
    public LatLng coordinate;
    public Ship ship;

    @Override
    public LatLng getPosition() {
        return coordinate;
    }
}
