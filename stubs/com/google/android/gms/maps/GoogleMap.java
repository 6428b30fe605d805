// Stand-in for the Google Maps SDK's GoogleMap, a map renderer that draws nothing: it keeps the
// markers, polylines, polygons and ground overlays added to it (in the order added) and the camera,
// and projects with Web Mercator over the size of the view that shows it. A tap on the view goes to
// the topmost visible marker within 24 dp of it; one on a marker whose info window is open goes to
// the window. An info window is made by the info window adapter and drawn nowhere.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final View view;
    private final List<Object> shapes = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    private Runnable animationEnd;
    private CancelableCallback animationCallback;
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;

    /** A map shown by view. */
    public GoogleMap(View view) {
        this.view = view;
        view.setOnTouchListener(this::onTouch);
    }

    /**
     * A tapped marker goes to the click listener; unless that takes it, its info window opens and
     * the others close. A tap on an open window goes to the info window click listener.
     */
    private boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return true;
        Projection projection = getProjection();
        float slop = 24 * view.getResources().getDisplayMetrics().density;
        for (int i = shapes.size() - 1; i >= 0; i--) {
            if (!(shapes.get(i) instanceof Marker) || !((Marker) shapes.get(i)).isVisible()) continue;
            Marker marker = (Marker) shapes.get(i);
            Point point = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(point.x - event.getX(), point.y - event.getY()) > slop) continue;
            if (marker.isInfoWindowShown()) {
                if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
                break;
            }
            for (Object shape : shapes) {
                if (shape instanceof Marker) ((Marker) shape).hideInfoWindow();
            }
            // An unhandled tap here never moves the camera, where the Maps SDK's default also
            // centres the camera on the marker.
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) marker.showInfoWindow();
            if (marker.isInfoWindowShown() && infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
                infoWindowAdapter.getInfoContents(marker);
            }
            break;
        }
        // A tap that hits no marker leaves any open info window open here, where the Maps SDK
        // closes it.
        return true;
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(options, shapes));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(options, shapes));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(options, shapes));
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return add(new GroundOverlay(options, shapes));
    }

    private <T> T add(T shape) {
        shapes.add(shape);
        return shape;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** A projection of the current camera. */
    public Projection getProjection() {
        return new Projection(view, camera);
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * The camera takes its new position at once; callback.onFinish follows after durationMs, unless
     * another camera change comes first and cancels it.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // Any duration is taken here, zero too, where the Maps SDK throws IllegalArgumentException
        // for one that is not strictly positive.
        if (animationEnd != null) {
            main.removeCallbacks(animationEnd);
            animationEnd = null;
            if (animationCallback != null) animationCallback.onCancel();
        }
        camera = update.apply(camera);
        animationCallback = callback;
        animationEnd = () -> {
            animationEnd = null;
            if (callback != null) callback.onFinish();
            if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
        };
        main.postDelayed(animationEnd, durationMs);
    }

    /** Told when the camera has come to rest after a change. */
    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public interface OnMarkerClickListener {
        /** True when the tap is handled and the info window stays closed. */
        boolean onMarkerClick(Marker marker);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public interface InfoWindowAdapter {
        /** The whole window, or null for a default frame around getInfoContents. */
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
