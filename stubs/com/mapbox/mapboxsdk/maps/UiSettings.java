// Stand-in for the Mapbox Maps SDK's UiSettings: which gestures and controls the map offers. The
// stand-in map view has no tilt or rotate gesture and draws no compass; the settings are kept.
package com.mapbox.mapboxsdk.maps;

public final class UiSettings {
    boolean tiltGesturesEnabled = true;
    boolean rotateGesturesEnabled = true;
    boolean compassEnabled = true;

    UiSettings() {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
