// Stand-in for the Mapbox Maps SDK's MapView: an Android view that owns one MapboxMap and hands it
// out on the main looper. It draws nothing; a tap on it is a map click and a long press a map long
// click, at the map position under the finger. The camera survives onSaveInstanceState/onCreate.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class MapView extends FrameLayout {
    private static final String CAMERA_STATE = "mapbox_camera";
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MapboxMap map = new MapboxMap(this);
    private final GestureDetector gestures;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return map.onClick(e.getX(), e.getY(), false);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.onClick(e.getX(), e.getY(), true);
            }
        });
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Always delivered later on the main looper, and dropped once the map is destroyed; the
        // SDK calls back at once when its map is already ready.
        main.post(() -> {
            if (!map.destroyed) callback.onMapReady(map);
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA_STATE);
        if (camera != null) {
            map.camera = new CameraPosition.Builder().target(new LatLng(camera[0], camera[1])).zoom(camera[2]).build();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDoubleArray(CAMERA_STATE,
                new double[]{camera.target.getLatitude(), camera.target.getLongitude(), camera.zoom});
    }

    // The stand-in renders nothing, so starting, pausing and stopping have nothing to start or stop.
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        map.onDestroy();
    }
}
