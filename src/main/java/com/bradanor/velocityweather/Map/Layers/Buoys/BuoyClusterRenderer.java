/*
 * Supplies marker icons for buoys on the map. A group of buoys gets an icon built from its member
 * count, and a single buoy gets an icon from the same factory with a count of one, so both share
 * one look. Both calls pass an empty string as the third factory argument.
 */
package com.bradanor.velocityweather.Map.Layers.Buoys;

import graphics.ClusterIconFactory;

import android.content.Context;

import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Utilities.clustering.Cluster;
import com.bradanor.velocityweather.Utilities.clustering.ClusterManager;
import com.bradanor.velocityweather.Utilities.clustering.view.DefaultClusterRenderer;
import com.google.android.gms.maps.model.MarkerOptions;

import clusteritems.BuoyItem;

public class BuoyClusterRenderer extends DefaultClusterRenderer<BuoyItem> {

    public final Context context;

    public BuoyClusterRenderer(Context context, Layer layer,
                               ClusterManager<BuoyItem> clusterManager) {
        super(context, layer, clusterManager);
        this.context = context;
    }

    @Override
    public void onBeforeClusterRendered(Cluster<BuoyItem> cluster, MarkerOptions markerOptions) {
        // The cluster's member count drives the icon, so five buoys drawn as one group get an icon
        // created for 5.
        markerOptions.icon(ClusterIconFactory.createIcon(context, cluster.getSize(), ""));
    }

    @Override
    public void onBeforeClusterItemRendered(BuoyItem item, MarkerOptions markerOptions) {
        markerOptions.icon(ClusterIconFactory.createIcon(context, 1, ""));
    }
}
