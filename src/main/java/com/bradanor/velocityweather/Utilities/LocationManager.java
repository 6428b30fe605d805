/*
 * One process-wide instance passes location fixes and compass headings on to registered listeners.
 * The platform services start when the first listener of a kind is added and stop when the last
 * one is removed, so each listener list also works as a reference count. The add and remove
 * methods use their Context only to look up the system service. Location updates arrive on the
 * main looper, and each event goes to a copy of the list, so a listener can remove itself while it
 * is being called.
 */
package com.bradanor.velocityweather.Utilities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Device location and compass heading, shared by every listener over Android's LocationManager and rotation sensor. */
@SuppressLint("MissingPermission")
public class LocationManager implements LocationListener, SensorEventListener {
    public interface OnLocationUpdateListener {
        void onLocationUpdate(LatLng location);

        void gpsNotEnabled();
    }

    public interface OnHeadingUpdateListener {
        void onHeadingUpdate(float azimuth);
    }

    /**
     * Created when the class loads.
     */
    private static final LocationManager INSTANCE = new LocationManager();
    private final List<OnLocationUpdateListener> locationListeners = new ArrayList<>();
    private final List<OnHeadingUpdateListener> headingListeners = new ArrayList<>();
    /**
     * Reused buffers for the 3×3 rotation matrix and for azimuth, pitch and roll; they are written
     * only inside the synchronized onSensorChanged.
     */
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    private static android.location.LocationManager locations(Context context) {
        return (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static SensorManager sensors(Context context) {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Starts updates with the first listener; a listener hears gpsNotEnabled when no provider is on. */
    public synchronized void addLocationListener(Context context, OnLocationUpdateListener listener) {
        android.location.LocationManager manager = locations(context);
        // The listener is still added below after this warning.
        if (!manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                && !manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            listener.gpsNotEnabled();
        }
        if (locationListeners.isEmpty()) {
            // Only enabled providers are asked for updates, each at most every 1000 ms with no
            // minimum distance.
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
            }
        }
        // A listener added twice is kept once, so a single remove call takes it out.
        if (!locationListeners.contains(listener)) locationListeners.add(listener);
    }

    public synchronized void removeLocationListener(Context context, OnLocationUpdateListener listener) {
        // Removing an unknown listener changes nothing; updates stop only when this call empties
        // the list.
        if (locationListeners.remove(listener) && locationListeners.isEmpty()) locations(context).removeUpdates(this);
    }

    public synchronized void addHeadingListener(Context context, OnHeadingUpdateListener listener) {
        SensorManager manager = sensors(context);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        // Without a rotation vector sensor the listener is still kept but never receives a
        // heading.
        if (headingListeners.isEmpty() && sensor != null) manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        if (!headingListeners.contains(listener)) headingListeners.add(listener);
    }

    public synchronized void removeHeadingListener(Context context, OnHeadingUpdateListener listener) {
        if (headingListeners.remove(listener) && headingListeners.isEmpty()) sensors(context).unregisterListener(this);
    }

    /** The newest fix of any enabled provider; null when there is none. */
    public LatLng getLastKnownLocation(Context context) {
        android.location.LocationManager manager = locations(context);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // Keeps the fix with the largest time in milliseconds, e.g. a fix timed 5000 beats one
            // timed 1000; providers with no fix are skipped.
            if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
        }
        return newest == null ? null : new LatLng(newest.getLatitude(), newest.getLongitude());
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        for (OnLocationUpdateListener listener : new ArrayList<>(locationListeners)) listener.onLocationUpdate(position);
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values);
        SensorManager.getOrientation(rotation, orientation);
        // getOrientation gives the azimuth in radians from -π to π; converting to degrees, adding
        // 360 and taking mod 360 maps it into 0 to 360, e.g. -90° becomes 270.
        float azimuth = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
        for (OnHeadingUpdateListener listener : new ArrayList<>(headingListeners)) listener.onHeadingUpdate(azimuth);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }
}
