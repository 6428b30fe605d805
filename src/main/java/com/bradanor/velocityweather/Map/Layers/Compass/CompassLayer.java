/*
 * Shows one marker at the user's location, which behaves according to one of three states.
 * setState is the central switch: it unregisters the heading and location listeners, resets both
 * flags, and then registers only what the new state needs. In FOLLOWING, location updates move the
 * marker and pan the camera until a touch turns tracking off. In COMPASS, location updates drive
 * onCameraChange, which subscribes to heading updates only while the marker is inside the visible
 * bounds, and each heading update rotates the marker. onCreate must run before setState is called,
 * since setState uses the marker without a null check.
 */
package com.bradanor.velocityweather.Map.Layers.Compass;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntDef;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Utilities.LocationManager;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class CompassLayer extends Layer
        implements LocationManager.OnLocationUpdateListener, LocationManager.OnHeadingUpdateListener {

    /**
     * @hide
     */
    @IntDef({FOLLOWING, COMPASS, DISABLED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * Following location mode. Compass symbol is centered on the user location and turned off.
     */
    public static final int FOLLOWING = 0;

    /**
     * Compass mode, a compass symbol is centered on the user location and an azimuth value is set as
     * compass heading. Heading updates stop while the symbol is out of visible map bounds.
     */
    public static final int COMPASS = 1;

    /**
     * Disabled compass layer.
     */
    public static final int DISABLED = 2;

    /**
     * The single marker owned by this layer, created in onCreate. setState and onLocationUpdate
     * use it without null checks.
     */
    public Marker marker;

    /**
     * Starts as DISABLED, and onCreate passes DISABLED through setState again so the listeners and
     * flags match it.
     */
    public int state = DISABLED;

    /**
     * While true, each location update that arrives with the marker visible animates the camera to
     * the new location. setState clears it and sets it again only in FOLLOWING, and any touch
     * clears it.
     */
    public boolean trackingModeEnabled = false;
    /**
     * Records whether this layer is registered for heading updates, so onCameraChange adds or
     * removes the listener only when visibility changes, not on every camera move.
     */
    public boolean headingListening = false;

    /**
     * Returns current compass layer mode.
     *
     * @return Compass layer state
     * @see #setState(int)
     * @see #getState()
     * @see #COMPASS
     * @see #FOLLOWING
     * @see #DISABLED
     */
    @CompassLayer.State
    public int getState() {
        return state;
    }

    @Override
    public void gpsNotEnabled() {
        Log.d("CompassLayer", "gpsNotEnabled");
    }

    public boolean isTrackingModeEnabled() {
        return trackingModeEnabled;
    }

    @Override
    public void onCameraChange(CameraPosition position, Projection projection) {
        // Heading only matters in COMPASS mode. In the other states, camera moves do nothing here.
        if (state == COMPASS) {
            LatLngBounds visibleBounds = projection.getVisibleRegion().latLngBounds;

            // Subscribes when the marker enters the visible bounds and unsubscribes when it
            // leaves. When visibility already matches the flag, neither branch runs, so repeated
            // camera moves never register the listener twice.
            if (!headingListening && marker != null && visibleBounds.contains(marker.getPosition())) {
                LocationManager.getInstance().addHeadingListener(getContext(), this);
                headingListening = true;
            } else if (headingListening && marker != null && !visibleBounds.contains(marker.getPosition())) {
                LocationManager.getInstance().removeHeadingListener(getContext(), this);
                headingListening = false;
            }
        }
    }

    @Override
    public void onCreate(LayerOptions options) {
        // Rejects options of any other type before the marker is built.
        Preconditions.checkInstanceOf(options, CompassLayerOptions.class);

        MarkerOptions marker = new MarkerOptions();
        Context context = getContext();

        final int compassId = Resources.getCompassImageId();
        // The icon side is 92 dp scaled by screen density, for example 92 * 2.0 = 184 pixels at
        // density 2. The cast drops any fraction.
        int layoutDefaultDimension = (int) (context.getResources().getDisplayMetrics().density * 92.0F);

        // The marker starts hidden at (0, 0) and is anchored at its centre, so rotation turns it
        // about its middle. It appears only when FOLLOWING or COMPASS makes it visible.
        marker.icon(MediaManager.getInstance().getBitmapDescriptor(
                context, compassId, layoutDefaultDimension))
                .position(new LatLng(0, 0))
                .anchor(0.5f, 0.5f)
                .zIndex(getZIndex())
                .visible(false);

        this.marker = addMarker(marker);
        // Runs the DISABLED branch, which also clears the listeners and flags.
        setState(DISABLED);
    }

    @Override
    public void onDestroy() {
        removeMarker(marker);
        // Both listeners are removed whatever the current state, without checking which one was
        // registered.
        LocationManager.getInstance().removeHeadingListener(getContext(), this);
        LocationManager.getInstance().removeLocationListener(getContext(), this);
    }

    @Override
    public void onHeadingUpdate(float azimuth) {
        // Heading updates that arrive after a switch away from COMPASS are ignored.
        if (state == COMPASS && marker != null) {
            marker.setRotation(azimuth);
        }
    }

    @Override
    public void onLocationUpdate(LatLng location) {
        // The marker moves on every update, even while it is hidden.
        marker.setPosition(location);

        // Update map camera while the symbol is shown
        if (marker.isVisible()) {
            CameraPosition cameraPosition = getCameraPosition();

            if (state == COMPASS) {
                // manually invoke OnCameraChangeListener in order to check
                // if user location is out of visible bounds
                onCameraChange(cameraPosition, getProjection());
            }

            // The camera follows only while tracking is on. Because a touch clears the flag, the
            // next location fix does not override manual panning. The call passes 100 and no
            // callback.
            if (trackingModeEnabled) {
                CameraUpdate update = CameraUpdateFactory.newLatLng(location);
                animateCamera(update, 100, null);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch ends camera tracking, and the event is still handed on to the base class.
        trackingModeEnabled = false;

        return super.onTouch(v, event);
    }

    /**
     * Sets the state of the compass layer's symbol.
     *
     * @param state Compass layer state
     * @see #setState(int)
     * @see #getState()
     * @see #COMPASS
     * @see #FOLLOWING
     * @see #DISABLED
     */
    public void setState(@CompassLayer.State int state) {
        this.state = state;

        // Both listeners are removed first so no registration from the previous state carries
        // over. Each case then adds back only what it needs.
        LocationManager.getInstance().removeHeadingListener(getContext(), this);
        LocationManager.getInstance().removeLocationListener(getContext(), this);

        trackingModeEnabled = false;
        // The flag is reset so that the COMPASS branch's onCameraChange call can register the
        // heading listener afresh.
        headingListening = false;

        switch (state) {
            case DISABLED:
                marker.setVisible(false);
                break;

            case FOLLOWING:
                // If no location is known yet, the marker keeps its previous position until the
                // first location update arrives.
                LatLng location = LocationManager.getInstance().getLastKnownLocation(getContext());
                if (location != null) {
                    marker.setPosition(location);
                }
                // Following mode shows no heading, so rotation is set back to zero.
                marker.setRotation(0);
                marker.setVisible(true);

                Context context = getContext();

                final int followId = Resources.getFollowImageId();
                // The follow icon is 21 dp, for example 42 pixels at density 2.
                int layoutDefaultDimension = (int) (context.getResources().getDisplayMetrics().density * 21.0F);

                marker.setIcon(MediaManager.getInstance()
                        .getBitmapDescriptor(context, followId, layoutDefaultDimension));

                trackingModeEnabled = true;

                if (location != null) {
                    animateCamera(CameraUpdateFactory.newLatLng(location), 100, null);
                }

                LocationManager.getInstance().addLocationListener(getContext(), this);
                break;

            case COMPASS:
                location = LocationManager.getInstance().getLastKnownLocation(getContext());
                if (location != null) {
                    marker.setPosition(location);
                }
                marker.setVisible(true);

                context = getContext();

                final int compassId = Resources.getCompassImageId();
                layoutDefaultDimension = (int) (context.getResources().getDisplayMetrics().density * 92.0F);

                marker.setIcon(MediaManager.getInstance()
                        .getBitmapDescriptor(context, compassId, layoutDefaultDimension));

                LocationManager.getInstance().addLocationListener(getContext(), this);

                // Called directly so that a marker already on screen starts heading updates at
                // once, without waiting for the user to move the camera.
                onCameraChange(getCameraPosition(), getProjection());
                break;
        }
    }

    /**
     * Turns on/off tracking user location camera
     */
    public void setTrackingModeEnabled(boolean isEnabled) {
        // Only sets the flag; it does not move the camera or change listeners. Enabling it in
        // COMPASS mode therefore makes later location updates pan the camera too.
        this.trackingModeEnabled = isEnabled;
    }
}
