/*
 * Map layer that shows items of type T grouped into clusters through a ClusterManager, with the
 * renderer supplied by the subclass. onCreate must run before items are added or camera and marker
 * events arrive, because it builds the manager and renderer the other methods use. onDestroy
 * clears them and sets both to null.
 */
package com.bradanor.velocityweather.Map;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Utilities.clustering.ClusterItem;
import com.bradanor.velocityweather.Utilities.clustering.ClusterManager;
import com.bradanor.velocityweather.Utilities.clustering.view.DefaultClusterRenderer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

abstract public class ClusterLayer<T extends ClusterItem> extends Layer {

    public ClusterManager<T> clusterManager;
    public DefaultClusterRenderer<T> renderer;

    public void addClusterItems(List<T> clusters) {
        clusterManager.addItems(clusters);
        // Re-clusters after each batch so new items appear grouped.
        clusterManager.cluster();
    }

    @Override
    public void onCameraChange(CameraPosition position, Projection projection) {
        clusterManager.onCameraIdle();
    }

    @Override
    public boolean onSelectMarker(@NonNull Marker marker) {
        clusterManager.onMarkerClick(marker);
        // Always reports the marker as handled, whatever the manager does with it.
        return true;
    }

    abstract public DefaultClusterRenderer<T> getClusterRenderer(ClusterManager<T> clusterManager);
    abstract public void onClusterItemClick(Marker marker, T item);

    public T getClusterItem(Marker marker) {
        return renderer.getClusterItem(marker);
    }

    @CallSuper
    @Override
    public void onCreate(LayerOptions options) {
        clusterManager = new ClusterManager<>(getContext(), this);
        renderer = getClusterRenderer(clusterManager);
        clusterManager.setRenderer(renderer);
        // The same adapter type serves both item clicks and cluster clicks.
        clusterManager.setOnClusterItemClickListener(new ClusterListenerAdapter(ClusterLayer.this));
        clusterManager.setOnClusterClickListener(new ClusterListenerAdapter(ClusterLayer.this));
    }

    @Override
    @CallSuper
    public void onDestroy() {
        clusterManager.clear();
        clusterManager = null;
        renderer = null;
    }
}
