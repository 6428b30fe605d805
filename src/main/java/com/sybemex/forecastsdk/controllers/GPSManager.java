/*
 * Keeps one process-wide holder of device location tracking built on the fused location provider,
 * and passes location and permission events to registered GPSManagerListener objects. Starting
 * tracking checks permission and builds a LocationRequest from the requested precision. It then
 * asks the settings client to check that request, fetches the last known location and subscribes
 * the shared callback on the main looper. Each result flows through onLocationChanged, which
 * stores the location and notifies listeners. The locationTrackingActive flag blocks a second
 * start, gates callback delivery and is cleared on stop. Permission dialog results arrive through
 * onRequestPermissionsResult, which either restarts updates or falls back to a default location.
 */
package com.sybemex.forecastsdk.controllers;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.ui.locations.addLocation.DefaultLocation;
import com.sybemex.forecastsdk.utils.Logger;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "MissingFormatArgs"})
public class GPSManager {

    private static final String TAG = "BaronForecast:GPSMgr";

    // The same callback object is passed to requestLocationUpdates and to removeLocationUpdates,
    // which is what lets a stop find and remove the running subscription.
    private LocationCallback mLocationCallback;

    // Most recent non-null location accepted by onLocationChanged; it is the value handed to
    // listeners in locationUpdatedWith.
    private Location activeLocation;
    // Read only as the fallback value for the stored denial flag in addDefaultLocation, when that
    // preference has never been written.
    boolean gpsServicePermissionDenied = false;

    // Request codes that onRequestPermissionsResult switches on to tell a foreground location
    // request from a background one; any other code is ignored there.
    public static final int MY_PERMISSION_ACCESS_LOCATION = 12;
    public static final int MY_BACKGROUND_PERMISSION_ACCESS_LOCATION = 13;

    // Passed to addDefaultLocation when permission is granted but the GPS provider is off.
    public static final int DEVICE_LOCATION_OFF_GPS_SERVICE_PERMISSION_GRANTED = 0;

    // Passed to addDefaultLocation when the location permission request is denied.
    public static final int GPS_SERVICE_PERMISSION_DENIED = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LocationDataAvailability {}

    public enum UpdatePrecision {
        NONE,
        NETWORK,
        GPS
    }

    public enum UpdateFrequency {
        LOW,
        MEDIUM,
        HIGH
    }

    // Precision of the running subscription, NONE while stopped; startRequestedLocationUpdates
    // compares against it to avoid restarting at the same precision.
    private UpdatePrecision currentLocationUpdatePrecision = UpdatePrecision.NONE;
    // Fixed at LOW, so the non-GPS branch of getLocationRequest always takes the 5 multiplier.
    private final UpdateFrequency currentLocationUpdateFrequency = UpdateFrequency.LOW ;

    public enum GPSStatusType {
        NO_PERMISSION,
        NO_SERVICES,
        NOT_ACTIVE,
        ACTIVE
    }

    // Set by startLocationUpdates or by any accepted location, cleared only by
    // stopLocationUpdates; it blocks a second subscription, gates callback delivery and decides
    // the ACTIVE status.
    private boolean locationTrackingActive = false;
    // Listeners in registration order with no duplicates; every notify method iterates a copy, so
    // a listener may add or remove itself during a callback.
    private final ArrayList<GPSManagerListener> gpsListeners = new ArrayList<>();
    private FusedLocationProviderClient mFusedLocationClient;

    // Construction
    private GPSManager()
    {
        Context appContext = ApplicationContextManager
                .getInstance()
                .getAppContext();
        // Without an application context, the client stays unset. startLocationUpdates and
        // stopLocationUpdates create it lazily later; the callback needs no context.
        if(appContext == null) {
            Logger.iLog(TAG, "GPS Manager initialized with a null context.", appContext);
        } else {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(appContext);
        }

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Results that arrive after stopLocationUpdates cleared the flag are dropped;
                // passing them on would let onLocationChanged set tracking back to active.
                if(locationTrackingActive)
                    onLocationChanged(locationResult.getLastLocation());
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
            }
        };
    }

    //****************************
    //  Singleton Implementation
    //****************************

    private static volatile GPSManager instance;

    // The volatile instance field makes the unsynchronized first read see a fully built object, so
    // the lock is taken only while no instance exists yet.
    public static GPSManager getInstance() {

        // Return an initialized instance if one exists
        if(instance == null) {

            // Use double-checked locking to prevent multiple calls to init from having problems.
            synchronized (GPSManager.class)	{

                // Check again in case the object got initialized while we were locked)
                if(instance == null) {
                    instance = new GPSManager();
                }
            }
        }

        return instance;
    }

    // Shown when the last-location task is cancelled, using whatever application context is set at
    // that moment.
    static private void showCancelledToast() {

        Toast.makeText(
                ApplicationContextManager.getInstance().getAppContext(),
                "GPS Cancelled",
                Toast.LENGTH_LONG).show();
    }

    // Lets callers test for the singleton without creating it, because getInstance would construct
    // one.
    static public boolean isInstanceNull(){
        return instance == null;
    }

    //****************************
    //  GPS Helper Functions
    //****************************

    private LocationRequest getLocationRequest(final UpdatePrecision updatePrecision) {

        // The interval is 4000 ms times a multiplier: GPS gives 1 × 4000 = 4000 ms at high
        // accuracy, and any other precision gives 5 × 4000 = 20000 ms at low power (3 × 4000 =
        // 12000 ms if the frequency were HIGH). The fastest interval stays 4000 ms in both cases.
        int locationFrequency;
        int locationUpdatePrecision;

        if (updatePrecision == UpdatePrecision.GPS) {
            locationFrequency = 1;
            locationUpdatePrecision = LocationRequest.PRIORITY_HIGH_ACCURACY;
        } else {
            locationFrequency = currentLocationUpdateFrequency == UpdateFrequency.HIGH ? 3 : 5;
            locationUpdatePrecision = LocationRequest.PRIORITY_LOW_POWER;
        }

        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(4000 * locationFrequency);
        mLocationRequest.setFastestInterval(4000L);
        mLocationRequest.setPriority(locationUpdatePrecision);

        return mLocationRequest;
    }

    // Either fine or coarse permission counts as granted, so coarse-only access passes every check
    // that calls this.
    private boolean hasLocationPermissionGranted(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // Completion handler for getLastLocation: a successful non-null result goes into
    // onLocationChanged like a live update, while a failed or empty task produces no notification.
    private void onLastLocationResult(Context context, Task task) {

        if (task.isSuccessful() && task.getResult() != null) {
            onLocationChanged((Location) task.getResult());
        } else {

            if (!hasLocationPermissionGranted(context)) {
                // Permission not granted.
                return;
            }
        }
    }

    // Subscribes once: while tracking is active, or without fine or coarse permission, it returns
    // without doing anything. The flag is set before subscribing, so the callback gate lets the
    // first result through.
    private void startLocationUpdates(@NonNull Context context,
                                      UpdatePrecision updatePrecision,
                                      boolean dontUpdateLastLocation) {

        if (locationTrackingActive) return;
        if (!hasLocationPermissionGranted(context)) return;

        locationTrackingActive = true;
        final LocationRequest locationRequest = getLocationRequest(updatePrecision);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        LocationSettingsRequest locationSettingsRequest = builder.build();

        OnFailureListener onFailureListener = new OnFailureListener() {

            @Override
            public void onFailure(@NonNull Exception e) {

                ((ApiException) e).getStatusCode();
            }
        };

        // Checks device settings against the request; the outcome does not hold back the
        // subscription below.
        SettingsClient settingsClient = LocationServices.getSettingsClient(context);
        settingsClient.checkLocationSettings(locationSettingsRequest).addOnFailureListener(onFailureListener);

        // The flag is already true here, so a cached fix found now reaches listeners as
        // locationUpdatedWith and not as servicesStarted.
        getLastLocation();

        // Created lazily with the caller's context when the constructor had no application
        // context.
        if (mFusedLocationClient==null){
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        }

        // Callbacks run on the main looper whichever thread called this.
        mFusedLocationClient.requestLocationUpdates(locationRequest,
                mLocationCallback, Looper.getMainLooper());

        // Recorded only after subscribing, so a same-precision request through
        // startRequestedLocationUpdates can be skipped.
        currentLocationUpdatePrecision = updatePrecision;
        // dontUpdateLastLocation suppresses only this second last-location fetch; the earlier one
        // always runs.
        if (!dontUpdateLastLocation) {
            getLastLocation();
        }
    }

    // Adds a default location of the given type unless the stored preference says permission was
    // denied; if that preference is absent, the gpsServicePermissionDenied field supplies the
    // value.
    public void addDefaultLocation(int defaultLocationType){
        SharedPreferences prefs = ApplicationContextManager.getInstance().getAppContext().getSharedPreferences("DefaultPlaceConfiguration", Context.MODE_PRIVATE);
        boolean isGpsServicePermissionDenied = prefs.getBoolean("gpsServicesPermissionAccess",gpsServicePermissionDenied);

        if(!isGpsServicePermissionDenied) {
            DefaultLocation defaultLocation = new DefaultLocation();
            defaultLocation.addDefaultLocation(defaultLocationType);
        }
    }

    //****************************
    //  Public Methods
    //****************************

    public void addGPSListener(GPSManagerListener listener) {

        // Duplicates are detected with equals, so each listener gets each event once.
        if(!this.gpsListeners.contains(listener)) {

            this.gpsListeners.add(listener);
        }
    }

    // Checks only the background location permission, which is a separate permission from API 29
    // on; fine and coarse permission are not consulted.
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public boolean checkBackgroundLocationAccess() {
        Context appContext = ApplicationContextManager
                .getInstance()
                .getAppContext();
       return ContextCompat.checkSelfPermission(appContext,
               Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ;
    }

    // True for ACTIVE or NOT_ACTIVE, meaning a provider is on and fine or coarse permission is
    // granted, whether or not tracking runs.
    public boolean checkLocationAccess() {

        GPSStatusType gpsStatus = this.getLocationStatus();

        return (gpsStatus != GPSStatusType.NO_PERMISSION && gpsStatus != GPSStatusType.NO_SERVICES);
    }

    // Without permission it returns at once; otherwise the cached fix arrives later through
    // onLastLocationResult, and a cancelled task shows a toast.
    public void getLastLocation() {
        Context context = ApplicationContextManager
                .getInstance()
                .getAppContext();

        if (!hasLocationPermissionGranted(context)) {
            // Permission not granted.
            return;
        }

        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        }
        mFusedLocationClient.getLastLocation()
                .addOnCompleteListener(task -> onLastLocationResult(context, task))
                .addOnCanceledListener(GPSManager::showCancelledToast);
    }

    // Order matters: with both GPS and network providers off the answer is NO_SERVICES even when
    // permission is also missing, so NO_PERMISSION implies at least one provider is on.
    public GPSStatusType getLocationStatus() {
        Context context = ApplicationContextManager
                .getInstance()
                .getAppContext();

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSActive = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkActive = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!isGPSActive && !isNetworkActive) {
            return GPSStatusType.NO_SERVICES;
        }

        boolean locationPermitted = hasLocationPermissionGranted(context);

        if (!locationPermitted) {
            return GPSStatusType.NO_PERMISSION;
        } else if (locationTrackingActive) {
            return GPSStatusType.ACTIVE;
        } else {
            return GPSStatusType.NOT_ACTIVE;
        }
    }

    // Equivalent to getLocationStatus() returning ACTIVE.
    public boolean hasGPS() {

        // Only true if services are active, and location tracking is running.

        //here if we don't have Location service enabled AND location access permission, return false
        if(!this.checkLocationAccess()) {

            return false;
        }
        // here we have location access permission, so return this.locationTrackingActive
        return this.locationTrackingActive;
    }

    // Returns the fine-or-coarse permission state only; unlike checkLocationAccess, provider state
    // is not consulted.
    public boolean isLocationServiceEnabled() {

       //Context object
        Context context = ApplicationContextManager
                .getInstance()
                .getAppContext();
        //GpsServicesEnabled
        boolean locationPermitted = hasLocationPermissionGranted(context);
        return locationPermitted;
    }

    public void notifyGPSServicesAuthorized() {

        List<GPSManagerListener> listeners = new ArrayList<>(this.gpsListeners);

        for(GPSManagerListener gpsListener : listeners) {

            gpsListener.servicesAuthorized();
        }
    }

    public void notifyGPSServicesDenied() {

        List<GPSManagerListener> listeners = new ArrayList<>(this.gpsListeners);

        for(GPSManagerListener gpsListener : listeners) {

            gpsListener.servicesDenied();
        }
    }

    public void notifyGPSServicesStarted() {

        List<GPSManagerListener> listeners = new ArrayList<>(this.gpsListeners);

        for(GPSManagerListener gpsListener : listeners) {

            gpsListener.servicesStarted();
        }
    }

    public void notifyGPSServicesStopped() {

        List<GPSManagerListener> listeners = new ArrayList<>(this.gpsListeners);

        for(GPSManagerListener gpsListener : listeners) {

            gpsListener.servicesStopped();
        }
    }

    private void notifyLocationUpdate() {

        List<GPSManagerListener> listeners = new ArrayList<>(this.gpsListeners);

        for(GPSManagerListener gpsListener : listeners) {

            gpsListener.locationUpdatedWith(this.activeLocation);
        }
    }

    // Null locations are ignored. The first location while tracking is off reports servicesStarted
    // and no location update; later ones report locationUpdatedWith. It sets the tracking flag
    // even when the fix came from getLastLocation without a subscription.
    public void onLocationChanged(Location location) {

        if(location == null) {

            return;
        }

        boolean wasActive = this.locationTrackingActive;
        this.locationTrackingActive = true;
        this.activeLocation = location;

        if(!wasActive) {

            notifyGPSServicesStarted();

        } else {

            notifyLocationUpdate();
        }
    }

    // An empty grantResults array means the request was cancelled, and nothing happens in either
    // case.
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {


        LocationManager locationManager = (LocationManager) ApplicationContextManager
                .getInstance()
                .getAppContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked here; with it off, a granted permission leads to a
        // default location instead of starting updates.
        boolean isGPSActive = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        switch (requestCode) {
            case MY_PERMISSION_ACCESS_LOCATION: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {

                    // From API 29 the first two results must both be granted, and fewer than two
                    // entries counts as a denial. Example: {GRANTED} is handled as denied and adds
                    // a default location, while {GRANTED, GRANTED} with GPS on starts
                    // GPS-precision updates.
                    if (Build.VERSION.SDK_INT >= 29) {
                        if (grantResults.length < 2) {
                            notifyGPSServicesDenied();
                            addDefaultLocation(GPS_SERVICE_PERMISSION_DENIED);
                        } else {
                            if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                                notifyGPSServicesDenied();
                                addDefaultLocation(GPS_SERVICE_PERMISSION_DENIED);
                            } else {

                                if (!isGPSActive) {
                                    addDefaultLocation(DEVICE_LOCATION_OFF_GPS_SERVICE_PERMISSION_GRANTED);
                                } else {
                                    // Now go try to grab the location.
                                    if (checkLocationAccess()) {
                                        // Passing true forces a stop and restart at GPS precision
                                        // even when already tracking at GPS.
                                        startRequestedLocationUpdates(true);
                                        notifyGPSServicesAuthorized();
                                    }

                                }
                            }
                        }
                    } else {
                        // Below API 29 only the first result decides.
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // Location disabled, fall back to a default location
                            if(!isGPSActive){
                                addDefaultLocation(DEVICE_LOCATION_OFF_GPS_SERVICE_PERMISSION_GRANTED);
                            }else {

                                // Now go try to grab the location.
                                if (checkLocationAccess()) {
                                    startRequestedLocationUpdates(true);
                                    notifyGPSServicesAuthorized();
                                }
                            }
                        } else {
                            // permission denied, boo! Disable the
                            // functionality that depends on this permission.
                            notifyGPSServicesDenied();
                            addDefaultLocation(GPS_SERVICE_PERMISSION_DENIED);
                        }
                    }
                }
                return;
            }
            // A background denial reports servicesDenied only when fine and coarse permission are
            // also missing; a granted background permission takes no action.
            case MY_BACKGROUND_PERMISSION_ACCESS_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Background Permission Granted
                } else {

                    // permission denied, boo! Disable the
                    // functionality that depends on this permission.
                    if(!hasLocationPermissionGranted(ApplicationContextManager
                            .getInstance()
                            .getAppContext())) {

                        notifyGPSServicesDenied();
                    }
                }
            }
        }
    }

    // Reconciles tracking with current access. Lost access stops tracking; allowed and idle starts
    // it if the stored device location is user-enabled; allowed and running restarts only on a
    // precision change.
    public void refreshPermissionStatus(){
       boolean isAllowedPermission = checkLocationAccess();
        Logger.iLog("GPSManager", "GPSManager: permission: " + isAllowedPermission + " Active: " + locationTrackingActive, ApplicationContextManager.getInstance().getAppContext());
        BSDeviceManager deviceManager = BSDeviceManager.getInstance();
        BSDeviceLocationModel deviceLocation = deviceManager.getDeviceLocation(false, false, false);
        if(!isAllowedPermission) { //if not allowed, stop gps updates and let default come in (stopLocationUpdates is called when point for null requested)
            Logger.dLog("GPSManager", "GPSManager: Stopping location updates for permission change", ApplicationContextManager.getInstance().getAppContext());
            // Sends servicesStopped even when tracking was already off.
            stopLocationUpdates(true);
        } else if (!locationTrackingActive){ //if allowed, start gps updates if needed
            Logger.dLog("GPSManager", "GPSManager: Starting location updates for permission change", ApplicationContextManager.getInstance().getAppContext());
            if(deviceLocation != null && deviceLocation.getUserEnabled()) {
                startRequestedLocationUpdates(true);
            }
        }else {
            Logger.dLog("GPSManager", "GPSManager: Refresh location updates for permission change", ApplicationContextManager.getInstance().getAppContext());
            if(deviceLocation != null && deviceLocation.getUserEnabled()) {
                startRequestedLocationUpdates(false);
            }else if(deviceLocation != null && deviceLocation.getUserManualEnabled()){ //had to have been manually enabled
                deviceLocation.setUserEnabled(true);
                deviceLocation.shouldNotifyDeviceLocationEnabled = true;
                deviceLocation.save();
                notifyGPSServicesStarted();
            }
        }
    }

    public void removeGPSListener(GPSManagerListener listener) {

        this.gpsListeners.remove(listener);
    }

    // Uses GPS as the precision.
    public void startRequestedLocationUpdates(Boolean skipPrecisionCheck) {
        startRequestedLocationUpdates(skipPrecisionCheck, UpdatePrecision.GPS);
    }

    // startRequestedLocationUpdatesNew: It's like startRequestedLocationUpdates with skipPrecisionCheck True and assigning precision to UpdatePrecision.GPS
    public void startRequestedLocationUpdatesNew() {
        UpdatePrecision precision = UpdatePrecision.GPS;
        Context appContext = ApplicationContextManager
                .getInstance()
                .getAppContext();
        if(appContext == null){
            return;
        }

       Logger.iLog("LocationUpdateTimer - startRequestedLocationUpdates", "startingLocationUpdates", ApplicationContextManager
                .getInstance()
                .getAppContext());
        stopLocationUpdates();
        // Passing true skips the second last-location fetch, unlike the two-argument
        // startRequestedLocationUpdates.
        startLocationUpdates(appContext, precision, true);
        // The alarm is scheduled only when isAlarmSet reports none.
        boolean alarmSet = LocationUpdateTimer.isAlarmSet(appContext);
        if (!alarmSet) {
            LocationUpdateTimer.setAlarm(appContext);
        }
    }

    public void stopLocationUpdates() {
        stopLocationUpdates(false);
    }

    // Only while tracking is active does it remove the callback, reset precision to NONE and clear
    // the flag. If no context exists, the client stays null and only local state is reset.
    // servicesStopped is sent whenever sendCallback is true.
    public void stopLocationUpdates(Boolean sendCallback) {
        if (locationTrackingActive) {

            if (mFusedLocationClient == null) {
                Context appCon = ApplicationContextManager
                        .getInstance()
                        .getAppContext();
                if (appCon != null) {
                    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(appCon);
                }
            }
           if( mFusedLocationClient != null) {
               mFusedLocationClient.removeLocationUpdates(mLocationCallback);
           }
            currentLocationUpdatePrecision = UpdatePrecision.NONE;
            Logger.dLog(TAG, "Stopping location updates", ApplicationContextManager.getInstance().getAppContext());
            locationTrackingActive = false;
        }

        if (sendCallback)
            notifyGPSServicesStopped();
    }

    // Restarts only when forced or when the precision differs. Example: tracking at GPS with a GPS
    // request and no force does nothing, while a NETWORK request restarts at low power every 20000
    // ms. The stop comes first because startLocationUpdates returns early while tracking is
    // active.
    public void startRequestedLocationUpdates(Boolean skipPrecisionCheck, UpdatePrecision precision) {

        Logger.iLog("LocationUpdateTimer - startRequestedLocationUpdates", "prec: " + precision + " currentLocationUpdatePrecision: " + currentLocationUpdatePrecision, ApplicationContextManager.getInstance().getAppContext());
        if (skipPrecisionCheck || precision != currentLocationUpdatePrecision) {
            Context appCon = ApplicationContextManager
                    .getInstance()
                    .getAppContext();
            if(appCon == null){
                return;
            }
            Logger.iLog("LocationUpdateTimer - startRequestedLocationUpdates", "startingLocationUpdates", ApplicationContextManager
                    .getInstance()
                    .getAppContext());
            this.stopLocationUpdates();
            this.startLocationUpdates(appCon, precision, false);
            boolean alarmSet = LocationUpdateTimer.isAlarmSet(appCon);
            if (!alarmSet) {
                LocationUpdateTimer.setAlarm(appCon);
            }
        }
    }
}
