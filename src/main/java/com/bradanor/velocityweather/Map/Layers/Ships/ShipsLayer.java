/*
 * Shows ship observations as clustered map markers and builds their info window text. A
 * ShipsLoader exists from construction. onCreate sets up clustering through the superclass and
 * then asks the loader for ships. onShipsLoaded wraps each Ship in a ShipClusterItem and adds the
 * batch to the clusters drawn by ShipClusterRenderer. Tapping an unclustered ship opens its info
 * window if the layer uses one, with text that getInfoContents assembles from whichever readings
 * the ship has, and passes the Ship to the registered listener.
 */
package com.bradanor.velocityweather.Map.Layers.Ships;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.Ship;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Map.ClusterLayer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.clustering.ClusterManager;
import com.bradanor.velocityweather.Utilities.clustering.view.DefaultClusterRenderer;
import com.google.android.gms.maps.model.Marker;

import clusteritems.ShipClusterItem;
import formatting.UnitFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Ships layer draws ships as clustered markers.
 */
public final class ShipsLayer extends ClusterLayer<ShipClusterItem> implements ShipsLayerContract.LoadShipsCallback {

    /**
     * Static and shared by every layer instance; the pattern produces text like "Mon, 3:05 PM" in
     * US English.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, h:mm aa", Locale.US);

    /**
     * Built with the layer rather than in onCreate, so onCreate can use it straight away;
     * onDestroy sets it to null.
     */
    public ShipsLoader loader = new ShipsLoader();
    public OnShipClickListener clickListener;

    /**
     * Ship click listener interface.
     */
    public interface OnShipClickListener {
        void onClick(Ship ship);
    }

    public ShipsLayer() {

    }

    /**
     * @hide
     */
    @Override
    public DefaultClusterRenderer<ShipClusterItem> getClusterRenderer(ClusterManager<ShipClusterItem> clusterManager) {
        // Gives the cluster manager the ship-specific renderer bound to this layer's context.
        return new ShipClusterRenderer(getContext(), this, clusterManager);
    }

    /**
     * @hide
     */
    @Override
    public View getInfoContents(Context context, Marker marker) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent view.
        View infoWindowLayout = inflater.inflate(R.layout.wm_info_window_layout, null);
        TextView titleView = (TextView)infoWindowLayout.findViewById(R.id.wm_infoWindow_TextView_title);
        TextView textView = (TextView)infoWindowLayout.findViewById(R.id.wm_infoWindow_TextView_subtitle);
        ImageView weatherImageView = (ImageView)infoWindowLayout.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
        ImageView arrowImageView = (ImageView)infoWindowLayout.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

        // configure title, subtitle
        titleView.setText("Ship");
        // These placeholder texts remain when the item has no Ship attached.
        textView.setText("No data");
        weatherImageView.setVisibility(View.GONE);
        arrowImageView.setVisibility(View.GONE);

        ShipClusterItem clusterItem = getClusterItem(marker);
        Ship ship = clusterItem.ship;
        if (ship != null) {
            String description = "";
            // Each reading that is present adds its own labelled part, and a missing one adds
            // nothing. With coordinate (12.346, -45.678) the text reads "Coordinate [12.35,
            // -45.68]".
            if (ship.coordinate != null)
                description += "Coordinate " + String.format(Locale.US, "[%.2f, %.2f]", ship.coordinate.latitude, ship.coordinate.longitude);

            if (ship.temperature != null) {
                StringBuilder builder = com.google.android.gms.measurement.internal.a_2.r(description, "\nTemperature ");
                // Temperature is passed as Celsius with Fahrenheit as the unit to convert to, and
                // the formatter's result becomes the new description.
                description = UnitFormatter.appendConverted(ship.temperature, Units.Celsius, Units.Fahrenheit, builder);
            }

            if (ship.windSpeed != null) {
                StringBuilder builder = com.google.android.gms.measurement.internal.a_2.r(description, "\nWind ");
                // Wind speed is converted from metres per second to miles per hour, and wave
                // height below from metres to feet.
                description = UnitFormatter.appendConverted(ship.windSpeed, Units.MeterPerSecond, Units.MilePerHour, builder);
            }

            if (ship.waveHeight != null) {
                StringBuilder builder = com.google.android.gms.measurement.internal.a_2.r(description, "\nWaves height ");
                description = UnitFormatter.appendConverted(ship.waveHeight, Units.Meter, Units.Foot, builder);
            }

            if (ship.waveDomPeriod != null) {
                StringBuilder builder = com.google.android.gms.measurement.internal.a_2.r(description, "\nWawe Dom Period ");
                // The dominant wave period, and further down the pressure, are appended as they
                // are, with no unit conversion.
                description = UnitFormatter.appendValue(ship.waveDomPeriod, builder);
            }

            if (ship.waterTemperature != null) {
                StringBuilder builder = com.google.android.gms.measurement.internal.a_2.r(description, "\nWater Temperature ");
                description = UnitFormatter.appendConverted(ship.waterTemperature, Units.Celsius, Units.Fahrenheit, builder);
            }

            if (ship.pressure != null) {
                StringBuilder builder = com.google.android.gms.measurement.internal.a_2.r(description, "\nPressure ");
                description = UnitFormatter.appendValue(ship.pressure, builder);
            }

            if (ship.issueTime != null)
                description = com.google.android.gms.measurement.internal.a_2.r(description, "\nIssue time ").append(dateFormat.format(ship.issueTime)).toString();
            textView.setText(description);
        }

        return infoWindowLayout;
    }

    @Override
    public void onCreate(LayerOptions layerOptions) {
        super.onCreate(layerOptions);
        loader.getShips(this);
    }

    @Override
    public void onDestroy() {
        // Listener and loader are released before the superclass teardown runs.
        clickListener = null;
        loader = null;
        super.onDestroy();
    }

    @Override
    public void onShipsLoaded(@NonNull List<Ship> ships) {
        List<ShipClusterItem> clusterItems = new ArrayList<>();
        // Each item takes the ship's own coordinate for clustering and keeps the Ship so that
        // clicks and info windows can reach it.
        for (int i = 0; i < ships.size(); i++) {
            Ship ship = ships.get(i);
            ShipClusterItem item = new ShipClusterItem();
            item.coordinate = ship.coordinate;
            item.ship = ship;
            clusterItems.add(item);
        }
        // The whole batch is handed over in one call rather than ship by ship.
        addClusterItems(clusterItems);
    }

    @Override
    public void onDataNotAvailable() {

    }

    public void setOnShipClickListener(OnShipClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClusterItemClick(Marker marker, ShipClusterItem clusterItem) {
        // Runs for individual ships; the info window is shown only when the layer is set to use
        // one.
        if (isUseInfoWindow()) {
            marker.showInfoWindow();
        }
        if (clickListener != null) {
            clickListener.onClick(clusterItem.ship);
        }
    }
}
