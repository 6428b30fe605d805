/*
 * Hosts a Google map whose events all go to one MapProductController. onViewCreated builds the map
 * and the controller, wires the controller as listener and info-window adapter, places the camera
 * and selects the radar product. The controller's layers are then refreshed by
 * onConditionsDialogWillDismiss and removed in onDestroyView. showMapLayers hands this fragment to
 * MapLayerSelectionDialog, which reaches back into mapController to change the product.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sybemex.forecastsdk.R;

/**
 * The Google map screen: a map (R.id.googleMapView) whose camera changes, marker taps and info
 * windows reach mapController's layers, and a layers button (R.id.mapLayersButton) that the subclasses answer. It starts on the
 * radar over the United States, or over the place of the map widget that opened it.
 */
public class AdvancedMapFragment extends Fragment {
    public GoogleMap map;
    public MapProductController mapController;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.google_map_screen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The controller must exist before the listeners below, since each of them is the
        // controller or one of its methods.
        map = new GoogleMap(view.findViewById(R.id.googleMapView));
        mapController = new MapProductController(requireContext(), map);
        map.setOnCameraIdleListener(mapController::onCameraChange);
        map.setOnMarkerClickListener(mapController);
        map.setInfoWindowAdapter(mapController);
        map.setOnInfoWindowClickListener(mapController);
        // The default view is latitude 39, longitude -96 at zoom 4.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39, -96), 4));
        // Opened from a map widget: the widget's place, at the widget's zoom.
        Bundle widget = getArguments();
        // This second move replaces the default one. Only the latitude key is checked: a missing
        // longitude reads as 0.0 from the Bundle.
        if (widget != null && widget.containsKey("widgetLatitude")) map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(widget.getDouble("widgetLatitude"), widget.getDouble("widgetLongitude")), 6));
        // The product code and configuration are the same pair that MapLayerSelectionDialog splits
        // from its "code+config" tags.
        mapController.selectProduct("north-american-radar", "Mask1-Mercator");
    }

    @Override
    public void onDestroyView() {
        // The layers are removed before the view is torn down, while the map still exists.
        mapController.removeLayers();
        super.onDestroyView();
    }

    /** After a place was saved from the conditions dialog the layers load again. */
    public static void onConditionsDialogWillDismiss(AdvancedMapFragment fragment) {
        // This needs mapController, so it holds only after onViewCreated has run.
        for (com.bradanor.velocityweather.Map.Layer layer : fragment.mapController.layers) {
            layer.refresh();
        }
    }

    /** The dialog that chooses the shown product, for the layers button. */
    public void showMapLayers() {
        MapLayerSelectionDialog dialog = new MapLayerSelectionDialog();
        // The dialog reads mapFragment.mapController when a product is tapped, so it must be set
        // before show.
        dialog.mapFragment = this;
        dialog.show(getChildFragmentManager(), "layers");
    }
}
