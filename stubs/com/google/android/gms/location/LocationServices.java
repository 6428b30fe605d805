// Stand-in for Google Play services' LocationServices (a device service): clients that hand on
// Android's LocationManager, so that the platform's providers (and Robolectric's
// ShadowLocationManager) supply the locations.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

public final class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }
}
