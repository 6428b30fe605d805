/*
 * Shows the selected location's daily forecast in a ForecastView and redraws it when the location
 * reports new daily data. When the selected location is the device location and the location
 * service is off, the permission result is converted into the int array form that
 * GPSManager.onRequestPermissionsResult takes, and only then is the location shown.
 * showSelectedLocation moves the listener to the selected location, draws the data it already
 * holds, then asks for a refresh.
 */
package com.sybemex.forecastsdk.ui.forecast;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.sybemex.forecastsdk.controllers.BSActiveLocationManager;
import com.sybemex.forecastsdk.controllers.GPSManager;
import com.sybemex.forecastsdk.models.BSDeviceLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherLocationModelListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * The forecast screen: a ForecastView with the daily forecast of the selected location. For the
 * device location it asks for the location permission first; GPSManager takes the answer, and
 * without it selects the default location.
 */
public class ForecastFragment extends Fragment implements BSWeatherLocationModelListener {
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Registered in a field initializer, since registerForActivityResult must be called before the
     * fragment is started.
     */
    private final ActivityResultLauncher<String[]> permissionRequest =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);
    private ForecastView forecastView;
    private BSWeatherLocationModel location;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        forecastView = new ForecastView(requireContext(), null);
        return forecastView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        if (BSActiveLocationManager.getInstance().getSelectedLocation() instanceof BSDeviceLocationModel
                && !GPSManager.getInstance().isLocationServiceEnabled()) {
            permissionRequest.launch(PERMISSIONS);
        } else {
            GPSManager.getInstance().refreshPermissionStatus();
            showSelectedLocation();
        }
    }

    private void onPermissionsResult(Map<String, Boolean> grants) {
        int[] results = new int[PERMISSIONS.length];
        for (int i = 0; i < PERMISSIONS.length; i++) {
            // A permission absent from the map counts as denied; e.g. {fine: false, coarse: true}
            // gives [DENIED, GRANTED].
            results[i] = Boolean.TRUE.equals(grants.get(PERMISSIONS[i])) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        GPSManager.getInstance().onRequestPermissionsResult(GPSManager.MY_PERMISSION_ACCESS_LOCATION, PERMISSIONS, results);
        // The selection is read again after GPSManager has the answer, so any change it made is
        // the one that gets drawn.
        showSelectedLocation();
    }

    private void showSelectedLocation() {
        // Unregistering from the previous location keeps only one registration at a time.
        if (location != null) location.removeWeatherListener(this);
        // The selected location must be a BSWeatherLocationModel, or this cast throws a
        // ClassCastException.
        location = (BSWeatherLocationModel) BSActiveLocationManager.getInstance().getSelectedLocation();
        if (location == null) return;
        location.addWeatherListener(this);
        // Draws the data already held, so the screen isn't empty while refreshWeatherData runs.
        didUpdateDailyForecast();
        location.refreshWeatherData();
    }

    @Override
    public void didUpdateDailyForecast() {
        // The list is copied so that the view keeps a snapshot; the null check drops updates that
        // arrive after onDestroyView.
        if (forecastView != null) forecastView.updateData(new ArrayList<>(location.getDailyForecasts()), location.getTimezone());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (location != null) location.removeWeatherListener(this);
        forecastView = null;
    }
}
