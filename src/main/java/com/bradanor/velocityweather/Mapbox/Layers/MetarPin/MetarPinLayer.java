/*
 * Places one draggable pin on a Mapbox map, loads weather data for the pin's point and shows that
 * data as a bitmap info window. showMetarPin replaces any earlier pin with a new symbol and asks
 * the loader for data. The loader answers through onMetarPinDataLoaded, which stores the data,
 * shows the window and tells the listener. Dragging the pin asks for data again, and clicking it
 * reuses the stored data. initSymbolManager sets the style and symbol manager that the pin methods
 * use, so it has to run before showMetarPin, hideMetarPin and showPinInfoWindow.
 */
package com.bradanor.velocityweather.Mapbox.Layers.MetarPin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinContract;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinData;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinLoader;
import com.bradanor.velocityweather.Map.Layers.MetarPin.MetarPinResources;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.MbUtil;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.UI.ConditionInfo.ConditionInfoLayout;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.LayerStyleLoader;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolDragListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;

import java.util.List;

public class MetarPinLayer extends MapboxLayer
        implements MetarPinContract.LoadMetarPinDataCallback, OnSymbolDragListener, OnSymbolClickListener
{
    public static final String LOCATION_PIN_FLAG = "LOCATION_PIN_FLAG";
    /**
     * getLayerId returns this id.
     */
    public static final String METAR_PINS_LAYER_ID = "METAR_PINS_LAYER_ID";

    /**
     * Created in onCreate and set to null in onDestroy, so requestMetarPinData only works between
     * those two calls.
     */
    public MetarPinLoader loader;

    /**
     * The one pin this layer shows, or null when none is shown; showMetarPin replaces it, and
     * hideMetarPin and onDestroy delete it.
     */
    public Symbol pin;
    /**
     * Data from the latest load, or null before the first one; clicks and onInfoWindowClick reuse
     * it.
     */
    public MetarPinData data;

    public OnMetarPinShowListener showListener;

    public Style style;
    public SymbolManager symbolManager;

    /**
     * Registers the pin icon under the id that showMetarPin uses and builds the symbol manager. It
     * then adds this layer as drag and click listener, which is how drag ends and clicks reach
     * onAnnotationDragFinished and onAnnotationClick.
     */
    public static void initSymbolManager(MetarPinLayer metarPinLayer, Style style)
    {
        metarPinLayer.style = style;

        style.addImage("METAR_PIN_ICON_ID", MetarPinResources.getBitmap(metarPinLayer.getContext()));
        GeoJsonOptions geoJsonOptions = new GeoJsonOptions().withTolerance(0.4f);

        metarPinLayer.symbolManager = new SymbolManager(metarPinLayer.weatherMap.getMapView(), metarPinLayer.getMapboxMap(), style, null, geoJsonOptions);
        // With overlap allowed, the pin and its text are drawn even where they collide with other
        // symbols.
        metarPinLayer.symbolManager.setIconAllowOverlap(true);
        metarPinLayer.symbolManager.setTextAllowOverlap(true);
        metarPinLayer.symbolManager.addDragListener(metarPinLayer);
        metarPinLayer.symbolManager.addClickListener(metarPinLayer);
    }

    /**
     * Renders the info window view to a bitmap and adds it to the style. It then passes weatherMap
     * a point feature at the placemark that carries the image id and a "selected" flag. When
     * isUseInfoWindow is false it does nothing.
     */
    public final void showPinInfoWindow(MetarPinData data)
    {
        if (isUseInfoWindow())
        {
            // Images are keyed by city name only; each data renders the view again and replaces
            // the city's bitmap, so the window never shows older data.
            String id = "METAR_PIN_BMP_" + data.getPlacemark().city;
            View view = getInfoWindowView(getContext(), data);
            Bitmap bitmap = SymbolGenerator.generate(view);
            style.addImage(id, bitmap);

            // Point.fromLngLat takes longitude first, so the converted position's values are
            // passed in that order.
            LatLng position = MbUtil.fromGm(data.getPlacemark().coordinate);
            Feature feature = Feature.fromGeometry(
                    Point.fromLngLat(position.getLongitude(), position.getLatitude()),
                    null,
                    data.getPlacemark().city);

            feature.addBooleanProperty("selected", true);
            feature.addStringProperty("id", id);

            weatherMap.showInfoWindow(feature);
        }
    }

    /**
     * Inflates the window layout and fills it from the placemark, condition and alerts. With one
     * alert of type "Flood Warning" the subtitle is the temperature text plus " Flood Warning".
     * With three alerts it is the temperature text plus " Flood Warning and others". With no
     * alerts and weather text "Rain" it is the temperature text plus " Rain".
     */
    public View getInfoWindowView(Context context, MetarPinData data)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.wm_info_window_layout, null);

        view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wm_pin_info_window_bg));

        TextView title = (TextView)view.findViewById(R.id.wm_infoWindow_TextView_title);
        TextView subTitle = (TextView)view.findViewById(R.id.wm_infoWindow_TextView_subtitle);
        ImageView weatherImage = (ImageView)view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
        ImageView arrowImage = (ImageView)view.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

        title.setTextColor(Color.WHITE);
        subTitle.setTextColor(Color.WHITE);
        arrowImage.setColorFilter(Color.WHITE);

        Placemark placemark = data.getPlacemark();
        Condition condition = data.getCondition();
        List<Alert> alerts = data.getAlerts();

        String titleText = placemark.fullName;
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the station
        // name, then to "Location not found".
        if (TextUtils.isEmpty(titleText))
        {
            if (condition.station != null)
                titleText = condition.station.name == null ? "Location not found" : condition.station.name;
            else
            {
                titleText = "Location not found";
            }
        }
        title.setText(titleText);

        subTitle.setText("No data");
        subTitle.setText(condition.temperature.getDescription(Units.Celsius, Units.Fahrenheit));

        // Alerts win over the weather text, and only the first alert's type is named.
        if (alerts != null && alerts.size() == 1)
            subTitle.setText(subTitle.getText() + " " + alerts.get(0).type);
        else if (alerts != null && alerts.size() > 1)
            subTitle.setText(subTitle.getText() + " " + alerts.get(0).type + " and others");
        else if (condition.weatherCodeText != null)
            subTitle.setText(condition.temperature.getDescription(Units.Celsius, Units.Fahrenheit) + " " + condition.weatherCodeText);

        // With no weather code the image is hidden. Otherwise the image is picked from the code
        // and the daylight flag.
        if (condition.weatherCodeValue == null)
        {
            weatherImage.setVisibility(View.GONE);
        }
        else
        {
            weatherImage.setImageBitmap(
                    MediaManager.getInstance().getBitmap(context,
                            Resources.getConditionImageId(condition.weatherCodeValue, condition.daylight)));
        }

        // The arrow shows only when there is at least one alert.
        if (alerts != null && alerts.size() > 0)
            arrowImage.setVisibility(View.VISIBLE);
        else
            arrowImage.setVisibility(View.GONE);

        return view;
    }

    /**
     * Only the current pin reacts. The layout takes the stored data's full name as its title and
     * the condition and alerts as its parameters.
     */
    public void onInfoWindowClick(Symbol symbol)
    {
        if (symbol.equals(pin))
        {
            ConditionInfoLayout layout = new ConditionInfoLayout(getContext());
            layout.setTitle(data.getPlacemark().fullName);
            layout.setParameters(data.getCondition(), data.getAlerts());
        }
    }

    @Override
    public String getLayerId()
    {
        return METAR_PINS_LAYER_ID;
    }

    @Override
    public void onCreate(MapboxLayerOptions options)
    {
        loader = new MetarPinLoader();

        // The style is fetched through a LayerStyleLoader built with this layer and 3.
        getMapboxMap().getStyle(new LayerStyleLoader(this, 3));
    }

    @Override
    public void onDestroy()
    {
        loader.cancel();
        loader = null;

        // The pin is deleted through the symbol manager before the manager is destroyed below,
        // because the delete needs the manager.
        if (pin != null)
        {
            symbolManager.delete(pin);
            pin = null;
        }

        // Releases the symbol manager with its click and drag listeners, this layer among them.
        if (symbolManager != null) symbolManager.onDestroy();
    }

    public LatLng getPosition()
    {
        // Null when no pin is shown.
        if (pin != null) return pin.getLatLng();

        return null;
    }

    public void hideMetarPin()
    {
        // With no pin this does nothing.
        if (pin != null)
        {
            symbolManager.delete(pin);
            pin = null;
        }
    }

    public void setOnMetarPinShowListener(OnMetarPinShowListener listener)
    {
        showListener = listener;
    }

    /**
     * Deselects other markers and deletes any old pin, so only one exists. It then creates a
     * draggable pin anchored at its bottom edge, so the icon's base sits on the point. The info
     * window appears later, when the load started here calls back.
     */
    public void showMetarPin(LatLng point)
    {
        weatherMap.deselectMarkers();

        if (pin != null) symbolManager.delete(pin);

        SymbolOptions options = new SymbolOptions()
                .withLatLng(point)
                .withIconImage("METAR_PIN_ICON_ID")
                .withSymbolSortKey(10f)
                .withIconAnchor(Property.ICON_ANCHOR_BOTTOM)
                .withDraggable(true);

        // This assignment replaces the reference to the pin deleted above.
        pin = symbolManager.create(options);

        requestMetarPinData(point);
    }

    public void requestMetarPinData(LatLng point)
    {
        // The Mapbox point is converted with MbUtil.toGm for the loader, and this layer gets the
        // result.
        loader.getMetarPinData(MbUtil.toGm(point), this);
    }

    @Override
    public void onAnnotationDrag(Symbol symbol)
    {

    }

    @Override
    public void onAnnotationDragStarted(Symbol symbol)
    {

    }

    @Override
    public void onAnnotationDragFinished(Symbol symbol)
    {
        // Only the current pin counts; loading at the new position makes the window follow the
        // drag once the data arrives.
        if (symbol.equals(pin))
        {
            requestMetarPinData(symbol.getLatLng());
        }
    }

    @Override
    public void onDataNotAvailable()
    {

    }

    @Override
    public void onMetarPinDataLoaded(@NonNull MetarPinData pinData)
    {
        // Data is stored first, so later clicks show this load and not an older one.
        data = pinData;

        showPinInfoWindow(pinData);

        if (showListener != null) showListener.onShow(pinData);
    }

    @Override
    public boolean onAnnotationClick(Symbol symbol)
    {
        // This relies on data from the most recent load; before the first one there is nothing to
        // show. Returning true consumes the click.
        if (data == null) return true;

        showPinInfoWindow(data);

        // The listener is told on a click as well as on a load.
        if (showListener != null) showListener.onShow(data);

        return true;
    }

    /**
     * Receives the data each time the window is shown, after a load or a click.
     */
    public interface OnMetarPinShowListener { void onShow(MetarPinData data); }
}
