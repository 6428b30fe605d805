/*
 * Chooses marker icons for the local storm report clustering layer. A group of reports gets an
 * icon built from the group's size with no report type, while a lone report gets an icon built
 * from a count of one and that report's type, so single markers can differ by type and clusters by
 * count.
 */
package com.bradanor.velocityweather.Map.Layers.LSR;

import graphics.ClusterIconFactory;

import android.content.Context;

import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Utilities.clustering.Cluster;
import com.bradanor.velocityweather.Utilities.clustering.ClusterManager;
import com.bradanor.velocityweather.Utilities.clustering.view.DefaultClusterRenderer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.MarkerOptions;
import lsr.LSRClusterItem;

public class LSRClusterRenderer extends DefaultClusterRenderer<LSRClusterItem> {
    /**
     * Kept so icon creation in the render hooks can reach resources; the superclass also receives
     * it.
     */
    public final Context context;

    public LSRClusterRenderer(final Context context, final Layer layer, final ClusterManager<LSRClusterItem> clusterManager) {
        super(context, layer, clusterManager);
        this.context = context;
    }

    @Override
    public void onBeforeClusterRendered(Cluster<LSRClusterItem> cluster, MarkerOptions markerOptions) {
        // Draw multiple items.
        int filteredCount = cluster.getSize();

        // Only the size is used for a cluster, so clusters with the same count share the same kind
        // of icon whatever report types they hold.
        BitmapDescriptor icon = ClusterIconFactory.createIcon(context, filteredCount, "");
        markerOptions.icon(icon);
    }

    @Override
    public void onBeforeClusterItemRendered(LSRClusterItem item, MarkerOptions markerOptions) { // Draw a single item.
        String type = item.report.type;

        // The count of 1 together with the report's type string lets the factory distinguish
        // individual report types.
        BitmapDescriptor icon = ClusterIconFactory.createIcon(context, 1, type);
        markerOptions.icon(icon);
    }
}
