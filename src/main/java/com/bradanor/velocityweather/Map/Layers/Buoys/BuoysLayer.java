package com.bradanor.velocityweather.Map.Layers.Buoys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.Buoy;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Map.ClusterLayer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.clustering.ClusterManager;
import com.bradanor.velocityweather.Utilities.clustering.view.DefaultClusterRenderer;
import com.google.android.gms.maps.model.Marker;

import formatting.UnitFormatter;

import clusteritems.BuoyItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Buoy data layer
 */

public final class BuoysLayer extends ClusterLayer<BuoyItem>
        implements BuoysLayerContract.LoadBuoysCallback {

    /***
     * This interface must be implemented by objects that wish to receive callbacks
     * from  {@link BuoysLayer} when a BuoysLayer {@code Buoy} is selected
     */
    public interface OnBuoyClickListener {
        /**
         * Called when a Buoy is selected by user tap on it
         *
         * @param buoy Selected {@link Buoy}
         */
        void onClick(Buoy buoy, boolean major);
    }

    public OnBuoyClickListener buoyClickListener;

    /**
     * Created with the layer so onCreate can request data straight away. onDestroy sets it to
     * null, so it must not be used after the layer is removed.
     */
    public BuoysLoader loader = new BuoysLoader();

    @Override
    public DefaultClusterRenderer<BuoyItem> getClusterRenderer(ClusterManager<BuoyItem> clusterManager) {
        // Each cluster manager gets a new renderer bound to this layer, which is where its markers
        // are added.
        return new BuoyClusterRenderer(getContext(), this, clusterManager);
    }

    @Override
    public View getInfoContents(Context context, Marker marker) {
        // Inflated without a parent view.
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.wm_info_window_layout, null);

        TextView title = (TextView) view.findViewById(R.id.wm_infoWindow_TextView_title);
        TextView contents = (TextView) view.findViewById(R.id.wm_infoWindow_TextView_subtitle);
        ImageView image = (ImageView) view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
        ImageView arrowView = (ImageView) view.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

        // These defaults stay in place when the item has no buoy. The image and arrow views are
        // always hidden for buoys.
        title.setText("Buoy");
        contents.setText("No data");
        image.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);

        BuoyItem buoyItem = getClusterItem(marker);
        Buoy buoy = buoyItem.buoy;
        if (buoy != null) {
            // Locale.US keeps a dot as the decimal separator on any device, e.g. 12.3456, -45.6789
            // shows as "[12.35, -45.68]".
            String coordinate = String.format(Locale.US, "[%.2f, %.2f]",
                    buoy.coordinate.latitude, buoy.coordinate.longitude);

            String text = "Coordinate " + coordinate;

            // Each reading is added on its own line, and only when it is present, so an absent
            // field leaves no empty label. The order of these blocks is the order shown.
            if (buoy.temperature != null) {
                // The temperature is held in Celsius and passed with Fahrenheit as the conversion
                // target.
                text = UnitFormatter.appendConverted(buoy.temperature, Units.Celsius, Units.Fahrenheit,
                        new StringBuilder(text).append("\nTemperature "));
            }
            if (buoy.windSpeed != null) {
                text = UnitFormatter.appendConverted(buoy.windSpeed, Units.MeterPerSecond, Units.MilePerHour,
                        new StringBuilder(text).append("\nWind "));
            }
            if (buoy.waveHeight != null) {
                text = UnitFormatter.appendConverted(buoy.waveHeight, Units.Meter, Units.Foot,
                        new StringBuilder(text).append("\nWaves height "));

            }
            if (buoy.waveDomPeriod != null) {
                // The dominant wave period and the pressure are appended as stored, without any
                // unit conversion.
                text = UnitFormatter.appendValue(buoy.waveDomPeriod,
                        new StringBuilder(text).append("\nWawe Dom Period "));
            }
            if (buoy.waterTemperature != null) {
                text = UnitFormatter.appendConverted(buoy.waterTemperature, Units.Celsius, Units.Fahrenheit,
                        new StringBuilder(text).append("\nWater Temperature "));
            }
            if (buoy.pressure != null) {
                text = UnitFormatter.appendValue(buoy.pressure,
                        new StringBuilder(text).append("\nPressure "));
            }

            contents.setText(text);
        }

        return view;
    }

    /**
     * Notify when no data is available
     */
    @Override
    public void onDataNotAvailable() {

    }

    @Override
    public void onBuoysLoaded(@NonNull List<Buoy> buoys) {
        // Wraps buoys in cluster items positioned at each buoy's coordinate. The batch is handed
        // to the cluster manager in a single call.
        List<BuoyItem> items = new ArrayList<>();
        for (int i = 0; i < buoys.size(); i++) {
            Buoy buoy = buoys.get(i);
            BuoyItem item = new BuoyItem();
            item.position = buoy.coordinate;
            item.buoy = buoy;
            items.add(item);
        }

        addClusterItems(items);
    }

    /**
     * Called on creation of the layer to allow extending classes to perform any initialization
     * before data loading started.
     * A {@link LayerOptions} specific to Layer's type may be not null and provide some options
     * for data loading.
     */
    @Override
    public void onCreate(LayerOptions options) {
        super.onCreate(options);
        // Loading starts only after the base layer's onCreate. Results arrive through
        // onBuoysLoaded.
        loader.getBuoys(this);
    }

    /**
     * Called when a buoy item in the cluster manager has been clicked.
     */
    @Override
    public void onClusterItemClick(Marker clickedMarker, BuoyItem clickedClusterItem) {
        // The info window opens only when the layer allows it. The listener is called either way,
        // always with major set to false.
        if (isUseInfoWindow()) {
            clickedMarker.showInfoWindow();
        }

        if (buoyClickListener != null) {
            buoyClickListener.onClick(clickedClusterItem.buoy, false);
        }
    }

    /**
     * Called just before the layer removed from the map.
     * Used for finalize its operations before removal.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the references this layer holds once it is removed.
        buoyClickListener = null;
        loader = null;
    }

    /**
     * Sets the optional callback for BuoysLayer click notifications
     *
     * @param listener The callback that will run
     * @see OnBuoyClickListener
     */
    public void setOnBuoyClickListener(OnBuoyClickListener listener) {
        buoyClickListener = listener;
    }
}
