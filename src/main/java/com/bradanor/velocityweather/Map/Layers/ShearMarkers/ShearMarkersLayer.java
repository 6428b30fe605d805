/*
 * Draws shear markers on the map and keeps each placed Marker paired with the ShearMarker it
 * shows. onCreate starts a ShearMarkersLoader with this layer as the callback. onShearsLoaded,
 * which is also reached through onRefresh, replaces every placed marker with a fresh set: a marker
 * gets the upper icon when its tilt is above 2 and the lower icon otherwise. onCameraChange
 * resizes those icons only when the computed zoom size differs from zoomLevel. onSelectMarker uses
 * the shared map to hand the clicked ShearMarker to the listener, and onDestroy cancels the loader
 * and removes all markers.
 */
package com.bradanor.velocityweather.Map.Layers.ShearMarkers;

import graphics.ClusterIconFactory;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Models.ShearMarker;
import com.bradanor.velocityweather.Core.Models.ShearMarkerArray;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shear layer draws shear markers on map.
 */
public class ShearMarkersLayer extends Layer implements ShearLayerContract.LoadShearMarkersCallback {

    /**
     * Keyed by the map Marker so a click can be traced back to its data; it holds only markers
     * this layer added and is emptied by clearMarkers.
     */
    public final HashMap<Marker, ShearMarker> shearMarkers = new HashMap<>();
    public OnShearMarkerClickListener clickListener;

    /**
     * Created in onCreate and set to null in onDestroy, so onRefresh relies on being called
     * between the two.
     */
    public ShearMarkersLoader loader;
    /**
     * Last icon size from ClusterIconFactory.sizeForZoom for the layer scale; onCameraChange
     * compares against it to skip repeated icon swaps.
     */
    public int zoomLevel;

    /**
     * Callback interface for a Shear Marker banner clicked.
     */
    public interface OnShearMarkerClickListener {
        void onClick(ShearMarker shearMarker);
    }

    public ShearMarkersLayer() {

    }

    /**
     * Removes cached markers from map.
     */
    public final void clearMarkers() {
        // Keys are copied first so the map is not being iterated while removeMarker runs; the map
        // itself is cleared only after every marker is off the map.
        List<Marker> toDeleteMarkerCache = new ArrayList<>();
        for (java.util.Map.Entry<Marker, ShearMarker> entry : shearMarkers.entrySet()) {
            Marker marker = entry.getKey();
            toDeleteMarkerCache.add(marker);
        }

        for (Marker toDeleteMarker : toDeleteMarkerCache) {
            removeMarker(toDeleteMarker);
        }

        shearMarkers.clear();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition, Projection projection) {
        // The change test uses the layer scale, while the icon bitmaps below are sized from the
        // display density.
        int newLevel = ClusterIconFactory.sizeForZoom(getScale(), cameraPosition.zoom);
        // do not resize unless we have actually changed zoom level.
        if (newLevel != zoomLevel) {
            zoomLevel = ClusterIconFactory.sizeForZoom(getScale(), cameraPosition.zoom);

            // pick icons sized for the zoom level
            Context context = getContext();

            // LOWER
            BitmapDescriptor bitmapDescriptorLower = MediaManager.getInstance().getBitmapDescriptor(getContext(), Resources.getSheerMarkerLowerImageId(),
                    ClusterIconFactory.sizeForZoom(getContext().getResources().getDisplayMetrics().density, cameraPosition.zoom));

            // UPPER
            BitmapDescriptor bitmapDescriptorUpper = null;
            int idUpper = Resources.getSheerMarkerUpperImageId();
            int sizeUpper = ClusterIconFactory.sizeForZoom(context.getResources().getDisplayMetrics().density, cameraPosition.zoom);
            bitmapDescriptorUpper = MediaManager.getInstance().getBitmapDescriptor(context, idUpper, sizeUpper);

            // Only the icon changes. A tilt of 3 keeps the upper image and a tilt of 2 keeps the
            // lower one, because the test is strictly greater than 2.
            for (java.util.Map.Entry<Marker, ShearMarker> entry : shearMarkers.entrySet()) {
                Marker marker = entry.getKey();
                ShearMarker shearMarker = entry.getValue();
                marker.setIcon(shearMarker.tilt > 2 ? bitmapDescriptorUpper : bitmapDescriptorLower);
            }
        }

    }

    @Override
    public void onCreate(LayerOptions layerOptions) {
        // Rejects options that are not ShearMarkersLayerOptions before any loading starts.
        Preconditions.checkInstanceOf(layerOptions, ShearMarkersLayerOptions.class);
        loader = new ShearMarkersLoader();
        loader.getShearMarkers(this);
    }

    @Override
    public void onDestroy() {
        loader.cancel();
        loader = null;
        clearMarkers();
        clickListener = null;
    }

    @Override
    public void onRefresh() {
        loader.getShearMarkers(this);
    }

    @Override
    public boolean onSelectMarker(@NonNull Marker marker) {
        // HashMap.get yields null for a marker this layer did not add, and the listener then
        // receives null.
        ShearMarker shear = shearMarkers.get(marker);
        if (isUseInfoWindow()) {
            marker.showInfoWindow();
        }
        if (clickListener != null) {
            clickListener.onClick(shear);
        }
        // Returns true in every case, including when the marker has no entry.
        return true;
    }

    @Override
    public void onShearsLoaded(@NonNull ShearMarkerArray shearMarkers) {
        // Clearing first keeps a refresh from leaving the previous batch on the map next to the
        // new one.
        clearMarkers();
        CameraPosition cameraPosition = getCameraPosition();
        // Seeding zoomLevel here means the next onCameraChange at the same zoom leaves these
        // freshly sized icons alone.
        zoomLevel = ClusterIconFactory.sizeForZoom(getScale(), cameraPosition.zoom);
        // pick icons sized for the zoom level
        Context context = getContext();

        // LOWER
        BitmapDescriptor bitmapDescriptorLower = MediaManager.getInstance().getBitmapDescriptor(getContext(), Resources.getSheerMarkerLowerImageId(),
                ClusterIconFactory.sizeForZoom(getContext().getResources().getDisplayMetrics().density, cameraPosition.zoom));

        // UPPER
        BitmapDescriptor bitmapDescriptorUpper = null;
        int idUpper = Resources.getSheerMarkerUpperImageId();
        int sizeUpper = ClusterIconFactory.sizeForZoom(context.getResources().getDisplayMetrics().density, cameraPosition.zoom);
        bitmapDescriptorUpper = MediaManager.getInstance().getBitmapDescriptor(context, idUpper, sizeUpper);

        // iterate and add
        for (ShearMarker shearMarker : shearMarkers) {
            // A point is skipped when it has no coordinate, or when the lower descriptor is null
            // and the tilt does not select a non-null upper descriptor.
            if (shearMarker.coordinate != null) {
                if (((shearMarker.tilt > 2) && (bitmapDescriptorUpper != null)) || (bitmapDescriptorLower != null)) {
                    MarkerOptions options = new MarkerOptions();
                    options.position(shearMarker.coordinate);
                    options.icon(shearMarker.tilt > 2 ? bitmapDescriptorUpper : bitmapDescriptorLower);
                    options.anchor(0.5f, 0.5f);
                    options.zIndex(getZIndex());
                    Marker marker = addMarker(options);

                    // Uses this.shearMarkers because the parameter of the same name shadows the
                    // field.
                    this.shearMarkers.put(marker, shearMarker);
                }
            }
        }
    }

    @Override
    public void onDataNotAvailable() {
        // nothing todo
    }

    public void setOnShearMarkerClickListener(OnShearMarkerClickListener shearClickListener) {
        this.clickListener = shearClickListener;
    }
}
