/*
 * Draws the clusters from ClusterManager as markers on a layer. It remembers which marker stands
 * for which cluster or item, so ClusterManager.onMarkerClick can trace a tapped marker back. Each
 * render first removes every marker it drew before. The two empty hooks let a subclass set marker
 * options, such as icons, before each marker is added.
 */
package com.bradanor.velocityweather.Utilities.clustering.view;

import android.content.Context;

import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerException;
import com.bradanor.velocityweather.Utilities.clustering.Cluster;
import com.bradanor.velocityweather.Utilities.clustering.ClusterItem;
import com.bradanor.velocityweather.Utilities.clustering.ClusterManager;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws clusters on a layer: a cluster of two or more items as one marker, a lone item as its own
 * marker. Subclasses choose the icons.
 */
public class DefaultClusterRenderer<T extends ClusterItem> {
    public final Context context;
    public final Layer layer;
    public final ClusterManager<T> clusterManager;
    /**
     * These maps are filled only by render, so a marker not drawn by the latest render maps to
     * nothing.
     */
    public final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
    public final Map<Marker, T> itemMarkers = new HashMap<>();

    public DefaultClusterRenderer(Context context, Layer layer, ClusterManager<T> clusterManager) {
        this.context = context;
        this.layer = layer;
        this.clusterManager = clusterManager;
    }

    /** Replaces the markers drawn before with those of clusters. */
    public void render(List<Cluster<T>> clusters) {
        for (Marker marker : clusterMarkers.keySet()) {
            layer.removeMarker(marker);
        }
        for (Marker marker : itemMarkers.keySet()) {
            layer.removeMarker(marker);
        }
        clusterMarkers.clear();
        itemMarkers.clear();
        // If addMarker throws LayerException, the markers added so far stay recorded and the
        // remaining clusters are not drawn.
        try {
            for (Cluster<T> cluster : clusters) {
                if (cluster.getSize() > 1) {
                    // Both kinds of marker take the layer's z-index, so they stack with the
                    // layer's other content.
                    MarkerOptions options = new MarkerOptions().position(cluster.getPosition()).zIndex(layer.getZIndex());
                    // The hook runs after the position and z-index are set, so it may override
                    // them.
                    onBeforeClusterRendered(cluster, options);
                    clusterMarkers.put(layer.addMarker(options), cluster);
                } else {
                    // Here the size is 1, because clusters are never empty.
                    T item = cluster.getItems().get(0);
                    MarkerOptions options = new MarkerOptions().position(item.getPosition()).zIndex(layer.getZIndex());
                    onBeforeClusterItemRendered(item, options);
                    itemMarkers.put(layer.addMarker(options), item);
                }
            }
        } catch (LayerException e) {
            // The layer left the map: nothing more to draw.
        }
    }

    public Cluster<T> getCluster(Marker marker) {
        return clusterMarkers.get(marker);
    }

    public T getClusterItem(Marker marker) {
        return itemMarkers.get(marker);
    }

    public void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    public void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }
}
