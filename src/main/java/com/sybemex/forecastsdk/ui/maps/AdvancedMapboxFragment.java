/*
 * Base of the Mapbox map screens. A subclass inflates topView and calls init, which builds a
 * MapboxController over the WeatherMapboxView; the lifecycle callbacks then forward to that view.
 * checkPlaces fills the pin controller with the device location and the saved places. The layer
 * picker feeds onMapLayersSelected, which selects products and calls productShown, then mapUpdated
 * for subclasses. Map taps, long presses and info-window taps arrive through
 * MetarPinsLayerListener, and all end in LocationConditionsDialog, whose dismissal runs
 * checkPlaces again so new places get pins.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Mapbox.MbUtil;
import com.bradanor.velocityweather.UI.Animation.AnimationBar;
import com.bradanor.velocityweather.UI.LegendsBar.LegendsBar;
import com.bradanor.velocityweather.UI.LegendsBar.LegendsBarView;
import com.bradanor.velocityweather.Utilities.Geocoder;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.MetarPinsLayerListener;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.PlacePin;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A map screen: its subclass inflates topView (with a WeatherMapboxView R.id.weatherMapView) and
 * calls init(). The map shows the selected products and a pin per place; tapping a pin's info window
 * opens the place's conditions, a long press anywhere offers to save that place.
 */
public class AdvancedMapboxFragment extends Fragment implements MetarPinsLayerListener {
    /**
     * Set in onDestroyView; offerToSave checks it because a geocoder answer can arrive after the
     * view is gone.
     */
    public boolean destroyed;
    public View topView;
    public LegendsBarView legendsBarView;
    public LegendsBar mLegendsBar;
    /**
     * productShown pads the map by mapPaddingTop at the top and by mapPaddingWithLegend +
     * mapPaddingBottom at the bottom; for example, 40 and 60 give 100 pixels at the bottom.
     */
    public int mapPaddingTop;
    public int mapPaddingBottom;
    public int mapPaddingWithLegend;
    public MapboxController mapController;
    public WeatherMapboxView weatherMapView;

    /**
     * This works only after the subclass has assigned topView.
     */
    public View findViewById(int id) {
        return topView.findViewById(id);
    }

    /**
     * This must run before onStart, since the lifecycle methods below call weatherMapView without
     * a null check.
     */
    public void init() {
        weatherMapView = (WeatherMapboxView) findViewById(R.id.weatherMapView);
        mapController = new MapboxController(this, weatherMapView);
    }

    @Override
    public void onStart() {
        super.onStart();
        weatherMapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        weatherMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        weatherMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        weatherMapView.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flag is raised before the map view is destroyed, so late callbacks already see it.
        destroyed = true;
        weatherMapView.onDestroy();
    }

    /** Puts a pin on the map for the device's location and for each saved place, whose weather it refreshes. */
    public void checkPlaces() {
        // Nothing is pinned until the controller and its pin controller exist.
        if (mapController == null || mapController.pinController == null) return;
        List<PlacePin> pins = new ArrayList<>();
        Object device = BSDeviceManager.getInstance().getRegisteredDeviceLocation();
        // The device location gets its own pin style, and only when it is a
        // BSWeatherLocationModel.
        if (device instanceof BSWeatherLocationModel) pins.add(new PlacePin((BSWeatherLocationModel) device, PlacePin.PinStyle.DEVICE_LOC));
        for (Object place : BSFavLocManager.getInstance().getLocations()) {
            // Every saved location is cast to BSWeatherLocationModel, and each one's weather
            // refresh is started while its pin is built.
            pins.add(new PlacePin((BSWeatherLocationModel) place, PlacePin.PinStyle.STANDARD));
            ((BSWeatherLocationModel) place).refreshWeatherData();
        }
        // The full list is handed over each time: the device pin first, then the saved places in
        // manager order.
        mapController.pinController.setPins(pins);
    }

    /** The map shows another product: the legend names it, and the map keeps clear of the bars; then mapUpdated. */
    public void productShown() {
        MapProductEntry product = mapController.getDisplayedProduct();
        if (product != null) mLegendsBar.setProductName(product.displayName);
        mapController.weatherMap.setPadding(0, mapPaddingTop, 0, mapPaddingWithLegend + mapPaddingBottom);
        mapUpdated();
    }

    /** What a subclass shows of the map's products. */
    public void mapUpdated() {
    }

    /** Opens the layer picker at an option: 0 products, 1 layers, 2 map type. */
    public void showMapLayersActivity(int option) {
        // The picker is not opened while the map is unavailable.
        if (!mapController.isMapAvailable()) return;
        MapLayerSelectionV2.newInstance(mapController.productController.buildBundleForMapLayersActivity(), option)
                .show(getChildFragmentManager(), "mapLayers");
    }

    /** The layer picker's choice. */
    public void onMapLayersSelected(int overlay, int[] severe) {
        MapboxProductController products = mapController.productController;
        // The picked layer ids pass through addEnabledAndNotSwitchableSevere before selectProduct,
        // together with the overlay id, -1 and the controller's current resolutionBias.
        products.selectProduct(mapController, overlay, products.addEnabledAndNotSwitchableSevere(severe), -1, products.resolutionBias, false, false);
        productShown();
    }

    public PlacePin getPinForMarker(Symbol symbol) {
        // Returns null when there is no pin controller or the symbol is not one of its pins.
        return mapController.pinController == null ? null : mapController.pinController.pins.get(symbol);
    }

    /** A pin's conditions have been drawn; this screen shows no progress of its own. */
    public void updateProgressBar() {
    }

    /**
     * Rebuilds every pin, so a place saved from the dialog shows up at once.
     */
    public static void onConditionsDialogWillDismiss(AdvancedMapboxFragment fragment) {
        fragment.checkPlaces();
    }

    /**
     * The animation bar callbacks do nothing on this base screen.
     */
    public void setAnimationBarProgress(ZonedDateTime date, int progress) {
    }

    public void setAnimationBarState(AnimationBar.AnimationBarState state) {
    }

    public void setAnimationBarStartEndNowDate(ZonedDateTime startDate, ZonedDateTime endDate, ZonedDateTime nowDate) {
    }

    public void showConditionsDialog(String title, String message, ArrayList<LocationConditionsDialog.Entry> entries) {
        LocationConditionsDialog dialog = LocationConditionsDialog.newInstance(title, message, entries);
        // The dismiss listener is what leads back to onConditionsDialogWillDismiss and its
        // checkPlaces.
        dialog.addStateListener(new FragmentDismissListener(1, this));
        dialog.show(getChildFragmentManager(), "conditions");
    }

    @Override
    public void metarPinsLayerOnFeatureClick(Feature feature) {
    }

    @Override
    public void metarPinsLayerOnMapClick(LatLng point) {
        // A plain tap on the map clears any selected marker.
        mapController.weatherMap.deselectMarkers();
    }

    /** Offers to save the pressed place, named after the nearest known place. */
    @Override
    public void metarPinsLayerOnMapLongClick(LatLng point) {
        // The callback runs on the UI thread, and either branch ends in offerToSave.
        Geocoder.reverseGeocodeCoordinate(MbUtil.toGm(point), new UIThreadAPICallback<Placemark>() {
            @Override
            public void onResponse(Placemark placemark) {
                offerToSave(point, placemark.fullName);
            }

            @Override
            public void onError(Error error) {
                // Without a geocoder answer, the name is the coordinates to three decimals in the
                // US locale: 39.12345 and -96.5 give "39.123, -96.500".
                offerToSave(point, String.format(Locale.US, "%.3f, %.3f", point.getLatitude(), point.getLongitude()));
            }
        });
    }

    private void offerToSave(LatLng point, String name) {
        if (destroyed) return;
        ArrayList<LocationConditionsDialog.Entry> entries = new ArrayList<>();
        // A null uuid and SAVE_PLACE mark a place that is not saved yet.
        entries.add(new LocationConditionsDialog.LocationDetailsEntry(getString(R.string.savePlace), null, name,
                point.getLatitude(), point.getLongitude(), LocationConditionsDialog.LocationDetailsEntry.SAVE_PLACE));
        showConditionsDialog(name, null, entries);
    }

    @Override
    public void metarPinsLayerOnMarkerClick(Symbol symbol) {
        // A tap on a pin opens its info window; a tap on that window is what opens the dialog.
        mapController.pinController.showInfoWindow(symbol, null);
    }

    /** Opens the place's conditions: its alerts, and the way to its forecast. */
    @Override
    public void metarPinsLayerOnInfoWindowClick(Symbol symbol) {
        PlacePin pin = getPinForMarker(symbol);
        if (pin == null) return;
        ArrayList<LocationConditionsDialog.Entry> entries = new ArrayList<>();
        // Alerts come first, one entry each, and the details entry is always last.
        if (pin.loc.getAlerts() != null) {
            for (Alert alert : pin.loc.getAlerts()) entries.add(new LocationConditionsDialog.AlertEntry(alert.type, null, alert.text));
        }
        // Unlike a long press, this entry carries the saved place's uuid and MORE_CONDITIONS.
        entries.add(new LocationConditionsDialog.LocationDetailsEntry(getString(R.string.moreConditions), pin.loc.getUuid(),
                pin.loc.getNickName(), pin.loc.getLatitude(), pin.loc.getLongitude(), LocationConditionsDialog.LocationDetailsEntry.MORE_CONDITIONS));
        showConditionsDialog(pin.loc.getNickName(), null, entries);
    }
}
