/*
 * Renders ship clusters for the clustering view: a group's icon shows how many ships it holds, and
 * a lone ship gets the same style of icon with a count of 1.
 */
package com.bradanor.velocityweather.Map.Layers.Ships;

import graphics.ClusterIconFactory;

import android.content.Context;

import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Utilities.clustering.Cluster;
import com.bradanor.velocityweather.Utilities.clustering.ClusterManager;
import com.bradanor.velocityweather.Utilities.clustering.view.DefaultClusterRenderer;
import com.google.android.gms.maps.model.MarkerOptions;

import clusteritems.ShipClusterItem;

/**
 * Draws ship clusters with count icons, using the cluster size as the count.
 */
public class ShipClusterRenderer extends DefaultClusterRenderer<ShipClusterItem> {

    /**
     * Kept for icon creation in both render callbacks.
     */
    public final Context context;

    public ShipClusterRenderer(Context context, Layer layer, ClusterManager<ShipClusterItem> clusterManager) {
        super(context, layer, clusterManager);
        this.context = context;
    }

    @Override
    public void onBeforeClusterRendered(Cluster<ShipClusterItem> cluster, MarkerOptions markerOptions) {
        // For example, a cluster of 12 ships gets an icon built for the number 12, with an empty
        // label.
        markerOptions.icon(ClusterIconFactory.createIcon(context, cluster.getSize(), ""));
    }

    @Override
    public void onBeforeClusterItemRendered(ShipClusterItem item, MarkerOptions markerOptions) {
        // Unclustered items use a count of 1 so they match the cluster icon style.
        markerOptions.icon(ClusterIconFactory.createIcon(context, 1, ""));
    }
}
