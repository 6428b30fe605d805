// Stand-in for Google Play services' SettingsClient: checks the device's location settings against
// Android's LocationManager. A high-accuracy request needs the GPS provider enabled, any other
// request the GPS or the network provider; otherwise the task fails with an ApiException whose
// status code is RESOLUTION_REQUIRED, as Play services reports settings the user must change.
package com.google.android.gms.location;

import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final LocationManager manager;

    SettingsClient(LocationManager manager) {
        this.manager = manager;
    }

    public Task<Void> checkLocationSettings(LocationSettingsRequest request) {
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        for (LocationRequest locationRequest : request.requests) {
            if (locationRequest.priority == LocationRequest.PRIORITY_HIGH_ACCURACY ? !gps : !gps && !network) {
                // A plain ApiException with no resolution, where Play services fails with a
                // ResolvableApiException whose startResolutionForResult shows the settings dialog.
                return Tasks.forException(new ApiException(
                        new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings are not satisfied")));
            }
        }
        return Tasks.forResult(null);
    }
}
