/*
 * Holds a group of nearby items and gives their mean position as the cluster's place on the map.
 */
package com.bradanor.velocityweather.Utilities.clustering;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Items that lie close together at the current zoom; drawn at their mean position. */
public class Cluster<T extends ClusterItem> {
    public final List<T> items = new ArrayList<>();

    public int getSize() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * This is a plain average of latitudes and longitudes: items at (10, 20) and (12, 24) give
     * (11, 22). Clusters built by ClusterManager.clusters always hold at least one item.
     */
    public LatLng getPosition() {
        double latitude = 0, longitude = 0;
        for (T item : items) {
            latitude += item.getPosition().latitude;
            longitude += item.getPosition().longitude;
        }
        return new LatLng(latitude / items.size(), longitude / items.size());
    }
}
