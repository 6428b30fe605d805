/*
 * Holds the state of one weather map: the map once it has loaded, and a pin controller made anew
 * for each loaded style. Loading starts in the constructor; onWeatherMapLoaded keeps the map and
 * asks it for its style, and onMapStyleLoaded sets up a loaded style, which setMapType asks for
 * again after a change. Until the map arrives weatherMap is null and the animation calls do
 * nothing. Animation events flow the other way, from the map to the fragment's bar, as dates and a
 * progress from 0 to 100.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.os.Bundle;

import com.bradanor.velocityweather.Mapbox.OnWeatherMapReadyCallback;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.bradanor.velocityweather.UI.Animation.AnimationBar;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.MapboxPinController;

import java.time.Duration;
import java.time.ZonedDateTime;

/**
 * Drives the map of an AdvancedMapboxFragment: once the map and each of its styles have loaded it
 * puts the places' pins and the selected products on it, and it links the map's animation with
 * the fragment's animation bar.
 */
public class MapboxController implements OnWeatherMapReadyCallback, WeatherMapbox.AnimationListener {
    public final AdvancedMapboxFragment fragment;
    /**
     * Made once per controller, so the chosen products outlast style reloads; a non-null displayed
     * product is what marks a reload apart from the first load.
     */
    public final MapboxProductController productController;
    /**
     * null until onWeatherMapLoaded; panToLocation needs it set.
     */
    public WeatherMapbox weatherMap;
    public MapboxPinController pinController;

    public MapboxController(AdvancedMapboxFragment fragment, WeatherMapboxView mapView) {
        this.fragment = fragment;
        // requireContext throws IllegalStateException when the fragment is not attached.
        productController = new MapboxProductController(fragment.requireContext());
        mapView.getWeatherMapAsync(this);
    }

    @Override
    public void onWeatherMapLoaded(WeatherMapbox weatherMap) {
        // The map may arrive after the fragment is gone; nothing is kept then.
        if (fragment.destroyed) return;
        this.weatherMap = weatherMap;
        weatherMap.setAnimationListener(this);
        weatherMap.getMap().getStyle(new StyleLoadedListener(this, 1));
    }

    /** Sets up a loaded style: pins, then the selected products (the first product and the enabled layers at first). */
    public static void onMapStyleLoaded(MapboxController controller, Style style) {
        // The style can also load after the fragment is gone.
        if (controller.fragment.destroyed) return;
        // A new pin controller for each style, each adding its own pin layer to the map.
        controller.pinController = new MapboxPinController(controller.fragment, controller.weatherMap);
        controller.fragment.checkPlaces();
        MapboxProductController products = controller.productController;
        // No product yet means first load: product 0, the config's first entry, with the enabled
        // secondary products plus the enabled ones that cannot be turned off.
        if (products.getDisplayedProduct() == null) {
            products.selectProduct(controller, 0, products.addEnabledAndNotSwitchableSevere(products.getEnabledSevere()),
                    -1, products.resolutionBias, false, false);
            // Opened from a map widget: the widget's place, at the widget's zoom.
            Bundle widget = controller.fragment.getArguments();
            // The camera jumps without animation; only the latitude key is checked, and
            // Bundle.getDouble gives 0 for a missing longitude.
            if (widget != null && widget.containsKey("widgetLatitude")) controller.panToLocation(false, widget.getDouble("widgetLatitude"), widget.getDouble("widgetLongitude"), 6);
        } else {
            // Later loads put the products already chosen on the new style.
            products.updateSelectedProduct(controller, false);
        }
        controller.fragment.productShown();
    }

    /** Shows another map type; the style that loads is set up again. */
    public void setMapType(int mapType) {
        // The choice is stored even when the map has not loaded yet or already shows this type.
        fragment.requireContext().getSharedPreferences("MapsConfiguration", 0).edit().putInt("mapType", mapType).apply();
        if (weatherMap == null || weatherMap.getMapType() == mapType) return;
        weatherMap.setMapType(mapType);
        weatherMap.getMap().getStyle(new StyleLoadedListener(this, 1));
    }

    public boolean isMapAvailable() {
        return weatherMap != null;
    }

    public WeatherMapbox getMap() {
        return weatherMap;
    }

    /**
     * Needs the map loaded: weatherMap is used without a null check.
     */
    public void panToLocation(boolean animated, double latitude, double longitude, float zoom) {
        if (animated) {
            weatherMap.animateCamera(new LatLng(latitude, longitude), zoom);
        } else {
            weatherMap.moveCamera(new LatLng(latitude, longitude), zoom);
        }
    }

    public MapProductEntry getDisplayedProduct() {
        return productController.getDisplayedProduct();
    }

    public void setMapAnimationProgress(int progress) {
        if (weatherMap != null) weatherMap.setAnimationProgress(progress);
    }

    public void startMapAnimation() {
        // startAnimation returning false means nothing started, so the bar shows stopped.
        if (weatherMap != null && !weatherMap.startAnimation()) fragment.setAnimationBarState(AnimationBar.AnimationBarState.STOPPED);
    }

    public void pauseMapAnimation() {
        if (weatherMap != null) weatherMap.pauseAnimation();
    }

    public void stopMapAnimation() {
        if (weatherMap != null) weatherMap.stopAnimation();
    }

    @Override
    public void onAnimationProgressChanged(WeatherMapbox map, ZonedDateTime date, int index) {
        // Progress is the elapsed share of the animation span in whole percent: with a 3600 s span
        // and date 900 s after the start, 100 * 900 / 3600 = 25.
        long span = Duration.between(map.getStartDate(), map.getEndDate()).getSeconds();
        // Multiplying before dividing keeps integer division from rounding every frame to 0; a
        // zero or negative span gives 0 instead of dividing by zero.
        int progress = span <= 0 ? 0 : (int) (100 * Duration.between(map.getStartDate(), date).getSeconds() / span);
        fragment.setAnimationBarProgress(date, progress);
    }

    @Override
    public void onAnimationStart(WeatherMapbox map) {
        fragment.setAnimationBarStartEndNowDate(map.getStartDate(), map.getEndDate(), map.getNowDate());
        fragment.setAnimationBarState(AnimationBar.AnimationBarState.PLAYING);
    }

    /**
     * Frame loading is not shown on the bar, so these loading callbacks do nothing.
     */
    @Override
    public void onAnimationLoadingStart(WeatherMapbox map) {
    }

    @Override
    public void onAnimationLoadingProgressChanged(WeatherMapbox map, int progress, int total) {
    }

    @Override
    public void onAnimationLoadingFinish(WeatherMapbox map) {
    }

    @Override
    public void onAnimationStop(WeatherMapbox map) {
        // The frames were still loading when the animation started: the bar learns their times now.
        fragment.setAnimationBarStartEndNowDate(map.getStartDate(), map.getEndDate(), map.getNowDate());
        fragment.setAnimationBarState(AnimationBar.AnimationBarState.STOPPED);
    }
}
