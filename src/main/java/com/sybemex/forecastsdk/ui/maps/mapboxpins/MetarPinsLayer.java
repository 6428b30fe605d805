/*
 * Map layer that draws place pins as Mapbox symbols and routes taps on them to a
 * MetarPinsLayerListener. onCreate queues image registration for when the style loads, and
 * createMarker then builds symbols that name those images. The markers map ties each symbol to a
 * Feature that arrives later through addSymbolFeature. Click handling projects the tap to screen
 * space and queries the symbol manager's rendered layer, while the info window views read pin data
 * from the AdvancedMapboxFragment. setSymbolManager and setMapFragment must be called before
 * markers are created, clicks are handled or info windows are built, since those paths use both
 * fields without null checks.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.sybemex.forecastsdk.R;
import com.sybemex.forecastsdk.ui.maps.AdvancedMapboxFragment;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetarPinsLayer extends MapboxLayer
{
    /**
     * Side length in pixels of the square tap area centered on a click; half of it, 25, is added
     * on each side of the tap point.
     */
    private static final float PIN_TAP_BOUND_SIZE = 50.0F;

    public static final String METAR_LOCATION_PINS_LAYER_ID = "METAR_LOCATION_PINS_LAYER_ID";
    public static final String METAR_LOCATION_PINS_BITMAP_ID_PREFIX = "METAR_LOCATION_PINS_BITMAP_";

    private static final String STANDARD_PIN_ICON_ID = "STANDARD_PIN_ICON_ID";
    private static final String DEVICE_LOC_PIN_ICON_ID = "DEVICE_LOC_PIN_ICON_ID";
    private static final String TEMPORARY_PIN_ICON_ID = "TEMPORARY_PIN_ICON_ID";

    /**
     * Set through setSymbolManager; every marker creation, deletion and hit test goes through it.
     */
    private SymbolManager symbolManager;
    /**
     * Keys are live symbols; values stay null from createMarker until addSymbolFeature supplies
     * the feature, so loops over the values skip nulls.
     */
    private final Map<Symbol, Feature> markers = new HashMap<>();
    private MetarPinsLayerListener listener = null;
    private AdvancedMapboxFragment mapFragment;

    @Override
    public void onCreate(MapboxLayerOptions options)
    {
        // Kind 0 of LayerStyleLoader calls addPinImages, so the three pin icons are registered
        // once the style is ready and createMarker can refer to them by id.
        getMapboxMap().getStyle(new LayerStyleLoader(this, 0));
    }

    @Override
    public void onDestroy()
    {
        // iterate over a copy, removeMarker() modifies the map
        for (Symbol symbol : new ArrayList<>(markers.keySet()))
        {
            removeMarker(symbol);
        }
    }

    @Override
    public String getLayerId()
    {
        return METAR_LOCATION_PINS_LAYER_ID;
    }

    /* Map Clicks */

    @Override
    public boolean onMapClick(@NonNull LatLng coordinate)
    {
        // Returns false whenever a listener gets the event and true when there is none; a hit on a
        // pin goes to the feature handler instead of the plain map click handler.
        if (listener != null)
        {
            Feature marker = getMarkerFeature(coordinate);

            if (marker != null)
            {
                listener.metarPinsLayerOnFeatureClick(marker);
            }
            else
            {
                listener.metarPinsLayerOnMapClick(coordinate);
            }

            return false;
        }

        return true;
    }

    @Override
    public boolean onMapLongClick(@NonNull LatLng coordinate)
    {
        if (listener != null)
        {
            listener.metarPinsLayerOnMapLongClick(coordinate);
            return false;
        }

        return true;
    }

    /**
     * Example: a tap projected to (200, 300) queries the rectangle from (175, 275) to (225, 325)
     * in the symbol manager's layer. When several features are found the first one is used, and
     * null means no pin was hit.
     */
    private Feature getMarkerFeature(LatLng coordinate) {
        PointF screenLocation = weatherMap.getMap().getProjection().toScreenLocation(coordinate);
        RectF tapRect = new RectF(screenLocation.x - PIN_TAP_BOUND_SIZE / 2,
                screenLocation.y - PIN_TAP_BOUND_SIZE / 2,
                screenLocation.x + PIN_TAP_BOUND_SIZE / 2,
                screenLocation.y + PIN_TAP_BOUND_SIZE / 2);
        List<Feature> features = weatherMap.getMap().queryRenderedFeatures(tapRect, symbolManager.getLayerId());
        if (features != null && !features.isEmpty()) {
            return features.get(0);
        }

        return null;
    }

    /* Map Markers */

    public static void addPinImages(MetarPinsLayer metarPinsLayer, Style style)
    {
        metarPinsLayer.addImages(style);
    }

    private void addImages(Style style)
    {
        Context context = getContext();
        // Icons are 35 density-independent pixels wide, converted with the display density; at
        // density 3.0 that is 105 pixels.
        int imageW = (int) (35 * context.getResources().getDisplayMetrics().density );
        style.addImage(STANDARD_PIN_ICON_ID, MediaManager.getInstance().getBitmap(context, R.drawable.wxmap_pin_red, imageW));
        style.addImage(DEVICE_LOC_PIN_ICON_ID, MediaManager.getInstance().getBitmap(context, R.drawable.wxmap_pin_blue, imageW));
        style.addImage(TEMPORARY_PIN_ICON_ID, MediaManager.getInstance().getBitmap(context, R.drawable.wxmap_pin_yellow, imageW));
    }

    public Symbol createMarker(Context context, MetarPinsLayer metarPinsLayer, PlacePin placePin)
    {
        SymbolOptions symbolOptions = new SymbolOptions()
                .withLatLng(new LatLng(placePin.loc.getLatitude(), placePin.loc.getLongitude()))
                .withIconAnchor("bottom");

        // Device-location pins get the blue icon, push and temporary pins the yellow one, and all
        // other styles the red one; no branch makes a pin draggable.
        switch (placePin.style)
        {
            case DEVICE_LOC:
                symbolOptions = symbolOptions.withIconImage(DEVICE_LOC_PIN_ICON_ID)
                        .withDraggable(false);
                break;
            case PUSH:
            case TEMPORARY:
                symbolOptions = symbolOptions.withIconImage(TEMPORARY_PIN_ICON_ID)
                        .withDraggable(false);
                break;
            default:
                symbolOptions = symbolOptions.withIconImage(STANDARD_PIN_ICON_ID)
                        .withDraggable(false);
                break;
        }

        Symbol result = symbolManager.create(symbolOptions);
        // The null placeholder marks the symbol as owned by this layer, so onSelectMarker and the
        // info window builders accept it.
        markers.put(result, null);

        return result;
    }

    public boolean checkPushPinOnMap(final Symbol symbol, final String nickname)
    {
        // True only when the fragment maps the symbol to a pin whose location nickname equals the
        // given one; Objects.equals also lets two null nicknames match.
        PlacePin pushPLacePin = mapFragment.getPinForMarker(symbol);
        return (pushPLacePin != null
                && pushPLacePin.loc != null
                && Objects.equals(pushPLacePin.loc.getNickName(), nickname));
    }

    /* Info Windows */

    @Override
    public boolean onSelectMarker(@NonNull Symbol symbol)
    {
        // Symbols not created through this layer are ignored, yet the method still returns true.
        if (listener != null && markers.containsKey(symbol))
        {
            listener.metarPinsLayerOnMarkerClick(symbol);
        }

        return true;
    }

    public void hideAllInfoWindows() {
        // Only markers that have received a feature through addSymbolFeature can have their info
        // window hidden.
        for (Feature marker : markers.values()) {
            if (marker != null) {
                hideInfoWindow(marker);
            }
        }
    }

    public void hideInfoWindow(Feature marker)
    {
        weatherMap.hideInfoWindow(marker);
    }

    public View getInfoWindow(Context context, Symbol symbol)
    {
        // Returns null for symbols this layer does not track; MyInfoWindow also returns null when
        // the fragment has no pin for the symbol.
        if (markers.containsKey(symbol))
        {
            MyInfoWindow myInfoWindow = new MyInfoWindow(context, mapFragment.getActivity(), mapFragment);
            myInfoWindow.setBackgroundColor(Color.BLACK);

            return myInfoWindow.getInfoWindow(symbol);
        }

        return null;
    }

    public View getPushInfoWindow(Context context, Symbol symbol, String title)
    {
        if (markers.containsKey(symbol))
        {
            PushInfoWindow pushInfoWindow = new PushInfoWindow(context);
            pushInfoWindow.setBackgroundColor(Color.BLACK);
            pushInfoWindow.updatePushInfoWindow(title);

            return pushInfoWindow;
        }

        return null;
    }

    @Override
    public void onInfoWindowClick(@NonNull Feature infoWindow, PointF calloutClickPoint, PointF markerClickPoint)
    {
        if (listener != null)
        {
            // Matches the clicked feature to a marker by feature id and reports only the first
            // matching symbol.
            for (Map.Entry<Symbol, Feature> entry : markers.entrySet()) {
                if (entry.getValue() != null && entry.getValue().id().equals(infoWindow.id())) {
                    listener.metarPinsLayerOnInfoWindowClick(entry.getKey());
                    return;
                }
            }
        }
    }

    /* Add/Remove Markers */

    public void removeMarker(Symbol symbol)
    {
        // The symbol is deleted only if this layer tracks it, but the source is updated on every
        // call.
        if (markers.containsKey(symbol))
        {
            markers.remove(symbol);
            symbolManager.delete(symbol);
        }

        symbolManager.updateSource();
    }

    public void addSymbolFeature(Symbol symbol, Feature symbolFeature)
    {
        // Overwrites the null placeholder left by createMarker, or starts tracking the symbol if
        // it was not tracked yet.
        markers.put(symbol, symbolFeature);
    }

    /* Getters & Setters */

    public void setListener(MetarPinsLayerListener listener) {
        this.listener = listener;
    }

    public MetarPinsLayerListener getListener() {
        return listener;
    }

    public void setMapFragment(AdvancedMapboxFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    public void setSymbolManager(SymbolManager symbolManager) {
        this.symbolManager = symbolManager;
    }
}
