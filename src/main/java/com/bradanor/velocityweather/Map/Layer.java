/*
 * Base class for map layers. load stores the context, map, z-index and opacity and then calls the
 * subclass's onCreate; unload calls onDestroy while the map is still set and then clears it.
 * Between those two calls, the helper methods draw on the map and report its camera, and markers
 * created through addMarker are listed so the layer can find its own. Hooks such as
 * onCameraChange, onSelectMarker and the info-window getters do nothing, or return false or null,
 * until a subclass overrides them.
 */
package com.bradanor.velocityweather.Map;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * A weather layer on a Google map. load gives it the map and the context and calls onCreate;
 * unload calls onDestroy and drops both. The host hands camera changes, marker taps, info windows
 * and touches to the layer that owns the marker.
 */
public abstract class Layer {
    /**
     * The context and map are null before load and after unload.
     */
    private Context context;
    private GoogleMap map;
    private float zIndex;
    /**
     * Opacity stays 1 and zIndex stays 0 until load copies them from the options.
     */
    private float opacity = 1f;
    private boolean useInfoWindow = true;
    /**
     * Only markers created by addMarker are listed, and removeMarker takes them out again.
     * Polylines, polygons and overlays are not tracked.
     */
    public final List<Marker> markers = new ArrayList<>();

    public abstract void onCreate(LayerOptions options);

    public abstract void onDestroy();

    public void load(Context context, GoogleMap map, LayerOptions options) {
        this.context = context;
        this.map = map;
        this.zIndex = options.getZIndex();
        this.opacity = options.getOpacity();
        // onCreate runs last, so a subclass can already use getMap, getContext, the z-index and
        // the opacity inside it.
        onCreate(options);
    }

    public void unload() {
        // onDestroy runs before the fields are cleared, so a subclass can still reach the map to
        // remove what it drew.
        onDestroy();
        map = null;
        context = null;
    }

    public Context getContext() {
        return context;
    }

    public GoogleMap getMap() {
        return map;
    }

    public float getZIndex() {
        return zIndex;
    }

    public float getOpacity() {
        return opacity;
    }

    /** Screen density: pixels per dp. */
    public float getScale() {
        // Needs the context, so it works only while the layer is loaded.
        return context.getResources().getDisplayMetrics().density;
    }

    public boolean isUseInfoWindow() {
        return useInfoWindow;
    }

    public void setUseInfoWindow(boolean useInfoWindow) {
        this.useInfoWindow = useInfoWindow;
    }

    public Marker addMarker(MarkerOptions options) throws LayerException {
        // Unlike the other add methods, this one checks for an unloaded layer and throws
        // LayerException instead of reaching a null map.
        if (map == null) {
            throw new LayerException("The layer is not on a map");
        }
        Marker marker = map.addMarker(options);
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) {
        // Removes the marker from the list first and then from the map. A marker that was not in
        // the list is still removed from the map.
        markers.remove(marker);
        marker.remove();
    }

    /**
     * Requires a loaded layer. The shape is not tracked here, so the caller must keep it in order
     * to remove it later.
     */
    public Polyline addPolyline(PolylineOptions options) {
        return map.addPolyline(options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return map.addPolygon(options);
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return map.addGroundOverlay(options);
    }

    public CameraPosition getCameraPosition() {
        return map.getCameraPosition();
    }

    public Projection getProjection() {
        return map.getProjection();
    }

    public VisibleRegion getVisibleRegion() {
        return getProjection().getVisibleRegion();
    }

    public LatLngBounds getVisibleRegionBounds() {
        return getVisibleRegion().latLngBounds;
    }

    public void animateCamera(CameraUpdate update, int durationMs, GoogleMap.CancelableCallback callback) {
        // Does nothing when the layer is not on a map, and in that case the callback is never
        // called.
        if (map != null) {
            map.animateCamera(update, durationMs, callback);
        }
    }

    public void refresh() {
        // refresh only forwards to the onRefresh hook, which is empty by default.
        onRefresh();
    }

    public void onRefresh() {
    }

    public void onCameraChange(CameraPosition position, Projection projection) {
    }

    /** True when the layer handled the tap on its marker. */
    public boolean onSelectMarker(@NonNull Marker marker) {
        return false;
    }

    public void onDeselectMarker(@NonNull Marker marker) {
    }

    /** The whole info window of a marker, or null for the default frame around getInfoContents. */
    public View getInfoWindow(Context context, Marker marker) {
        return null;
    }

    public View getInfoContents(Context context, Marker marker) {
        return null;
    }

    public void onInfoWindowClick(Marker marker) {
    }

    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
