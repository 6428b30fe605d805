/*
 * A storm report paired with its map position for clustering.
 */
package lsr;

import com.bradanor.velocityweather.Core.Models.Observation.LocalStormReport;
import com.bradanor.velocityweather.Utilities.clustering.ClusterItem;
import com.google.android.gms.maps.model.LatLng;

/** A local storm report on the LSR layer. */
public class LSRClusterItem implements ClusterItem {
    public LatLng position;
    public LocalStormReport report;

    @Override
    public LatLng getPosition() {
        // Returns the field as set by the caller; it is null until set.
        return position;
    }
}
