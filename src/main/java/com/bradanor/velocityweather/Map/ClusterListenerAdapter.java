/*
 * Connects a ClusterManager's click listeners to one ClusterLayer, so the layer needs to implement
 * only the per-item handler.
 */
package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Utilities.clustering.Cluster;
import com.bradanor.velocityweather.Utilities.clustering.ClusterItem;
import com.bradanor.velocityweather.Utilities.clustering.ClusterManager;
import com.google.android.gms.maps.model.Marker;

/**
 * Hands a tapped single item to its layer's onClusterItemClick; a tapped cluster only counts as
 * handled.
 */
public final class ClusterListenerAdapter<T extends ClusterItem> implements ClusterManager.OnClusterClickListener<T>,
        ClusterManager.OnClusterItemClickListener<T> {
    public final ClusterLayer<T> layer;

    public ClusterListenerAdapter(ClusterLayer<T> layer) {
        this.layer = layer;
    }

    @Override
    public boolean onClusterClick(Cluster<T> cluster) {
        // Returns true without doing anything, so a cluster tap is reported as consumed.
        return true;
    }

    @Override
    public boolean onClusterItemClick(Marker marker, T item) {
        // Passes both the marker and the item through. The result is always true, whatever the
        // layer does.
        layer.onClusterItemClick(marker, item);
        return true;
    }
}
