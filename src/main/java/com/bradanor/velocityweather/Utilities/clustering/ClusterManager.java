/*
 * Gathers items and groups them by Web Mercator grid cell at the camera's zoom. The groups go to a
 * DefaultClusterRenderer, which replaces the layer's markers. cluster and onCameraIdle regroup
 * every item each time, and addItems alone draws nothing. A renderer must be set before clear,
 * cluster or onMarkerClick, because all three call it. Marker taps are traced back through the
 * renderer's marker maps to the click listeners.
 */
package com.bradanor.velocityweather.Utilities.clustering;

import android.content.Context;

import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Utilities.clustering.view.DefaultClusterRenderer;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups the items of a layer into clusters: at the camera's zoom the world is cut into square
 * cells of CELL_DP density-independent pixels, and the items of one cell form one cluster. The
 * renderer draws them on the layer.
 */
public class ClusterManager<T extends ClusterItem> {
    public static final int CELL_DP = 100;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(Marker marker, T item);
    }

    public final Context context;
    public final Layer layer;
    /**
     * Items stay until clear. addItems appends without checking for duplicates, so an item added
     * twice is counted twice in its cluster.
     */
    public final List<T> items = new ArrayList<>();
    public DefaultClusterRenderer<T> renderer;
    public OnClusterClickListener<T> clusterClickListener;
    public OnClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, Layer layer) {
        this.context = context;
        this.layer = layer;
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    /** Removes every item and its marker. */
    public void clear() {
        items.clear();
        // Rendering an empty list removes every marker drawn before.
        renderer.render(new ArrayList<>());
    }

    /** Clusters the items again for the current camera and redraws them. */
    public void cluster() {
        renderer.render(clusters(layer.getCameraPosition().zoom));
    }

    public void onCameraIdle() {
        cluster();
    }

    /** The clusters at zoom, in the order of their first item. */
    public List<Cluster<T>> clusters(float zoom) {
        // The pixel width of the whole world map: 256 at zoom 0 and density 1, and 524288 at zoom
        // 10 and density 2.
        double worldSize = 256 * Math.pow(2, zoom) * context.getResources().getDisplayMetrics().density;
        // The cell scales with density just as the world does, so it keeps the same size on
        // screen; at density 2 it is 200 pixels.
        double cell = CELL_DP * context.getResources().getDisplayMetrics().density;
        Map<String, Cluster<T>> cells = new LinkedHashMap<>();
        for (T item : items) {
            double x = (item.getPosition().longitude + 180) / 360 * worldSize;
            double sin = Math.sin(Math.toRadians(item.getPosition().latitude));
            // Web Mercator y, which is 0 at the north edge and grows southward.
            double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
            // Example at zoom 0 and density 1: a point at (0, 0) projects to x = y = 128, and
            // floor(128 / 100) = 1, so its key is "1:1".
            String key = (long) Math.floor(x / cell) + ":" + (long) Math.floor(y / cell);
            Cluster<T> cluster = cells.get(key);
            if (cluster == null) {
                cluster = new Cluster<>();
                cells.put(key, cluster);
            }
            cluster.items.add(item);
        }
        // Every cluster returned holds at least one item.
        return new ArrayList<>(cells.values());
    }

    /** True when the marker is one of this manager's, after telling the listener of the tap. */
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            // With no listener set, the tap is reported as not handled (false).
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(marker, item);
        }
        return false;
    }
}
