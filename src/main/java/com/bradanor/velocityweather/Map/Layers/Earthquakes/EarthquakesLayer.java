/*
 * Draws earthquakes as map markers, filtered by a minimum magnitude and a maximum age in hours.
 * onCreate starts the loader with maxAge. onEarthquakesLoaded keeps the returned list and adds a
 * marker for each entry that passes both filters. Changing either filter removes every marker and
 * rebuilds the set from the kept list without reloading. markersToEarthquakes links each marker to
 * its earthquake so the info window and tap handling can find it, and each icon is a set of
 * concentric circles cached in MediaManager per whole magnitude.
 */
package com.bradanor.velocityweather.Map.Layers.Earthquakes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Models.Observation.Earthquake;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import helpers.ImageKeys;

import formatting.UnitFormatter;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Earthquakes Data.
 */

public final class EarthquakesLayer extends Layer implements EarthquakesLayerContract.LoadEarthquakesCallback {

    /**
     * This interface must be implemented by objects that wish to receive callbacks
     * from  {@link EarthquakesLayer} when a EarthquakesLayer {@code Earthquake} is selected
     */
    public interface OnEarthquakeClickListener {
        /**
         * Called when a Earthquake is selected by user tap on it
         *
         * @param earthquake Selected {@link Earthquake}
         */
        void onClick(Earthquake earthquake, boolean major);
    }

    /**
     * With the default filter, earthquakes below magnitude 4.0 get no marker.
     */
    public float minMagnitude = 4.0f;
    /**
     * Maximum age in hours. It is also passed to the loader in onCreate.
     */
    public int maxAge = 72;
    /**
     * The last loaded list, before this layer's filters are applied. It stays null until the first
     * load.
     */
    public List<Earthquake> earthquakes;
    /**
     * Formats issue times in the info window as a weekday, hour, minutes and AM/PM marker.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, h:mm aa", Locale.US);

    /**
     * Links each drawn marker to its earthquake so a tapped marker can be traced back to its data.
     */
    public final ConcurrentHashMap<Marker, Earthquake> markersToEarthquakes = new ConcurrentHashMap<>();

    public EarthquakesLoader loader;

    public OnEarthquakeClickListener earthquakeClickListener;

    public final void addEarthquakeMarkers(List<Earthquake> earthquakes) {
        // The cut-off is the current time minus maxAge hours, in milliseconds. For example, 72 *
        // 60 * 60 * 1000 = 259,200,000 ms is three days back. The 60L keeps the product in long
        // arithmetic.
        Date minimumTime = new Date(new Date().getTime() - maxAge * 60L * 60 * 1000);
        for (Earthquake eq : earthquakes) {
            // A magnitude equal to minMagnitude passes. An issue time exactly at the cut-off
            // fails, because after is strict.
            if (eq.magnitude.getSourceValue() >= minMagnitude && eq.issueTime.after(minimumTime)) {
                Context context = getContext();

                double value = eq.magnitude.getSourceValue();

                // The magnitude is truncated to an int and raised to at least 1, so 5.7 becomes 5
                // and 0.4 becomes 1. Every earthquake with the same resulting value shares one
                // icon key.
                int mag = (int) value;
                String bitmapDescriptorKey = ImageKeys.key((mag < 1) ? 1 : mag, "Earthquake_");

                BitmapDescriptor icon = MediaManager.getInstance().getBitmapDescriptorFromCache(bitmapDescriptorKey);
                // There are two cache levels. A cached descriptor is reused when present;
                // otherwise the cached bitmap is reused unless it is missing or recycled, and only
                // then is a new one drawn.
                if (icon == null) {
                    int size = (mag < 1) ? 1 : mag;

                    String iconName = ImageKeys.key(size, "Earthquake_");
                    float density = context.getResources().getDisplayMetrics().density;
                    // The side length grows by 10 dp per magnitude step, so magnitude 5 at density
                    // 2 gives 5 * 10 * 2 = 100 pixels.
                    int layoutDefaultDimension = (int) (size * 10 * density);

                    Bitmap bitmapIcon = MediaManager.getInstance().getBitmapFromCache(iconName);
                    if (bitmapIcon == null || bitmapIcon.isRecycled()) {
                        bitmapIcon = Bitmap.createBitmap(layoutDefaultDimension, layoutDefaultDimension, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmapIcon);

                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                        String redCircleColor = "#490303";
                        String greenCircleColor = "#034912";

                        // Sizes above 4 are filled dark red and sizes of 4 or less dark green,
                        // both at alpha 128 of 255.
                        int fillColor = size > 4 ? Color.parseColor(redCircleColor) : Color.parseColor(greenCircleColor);
                        paint.setColor(fillColor);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setAlpha(128);

                        // Draws one translucent circle per size step, with radius 5 dp times i, so
                        // overlaps darken toward the centre. The outer radius of 5 * size dp is
                        // exactly half the side, so the largest circle reaches the bitmap's edges.
                        for (int i = 1; i <= size; i++) {
                            canvas.drawCircle(layoutDefaultDimension / 2, layoutDefaultDimension / 2, 5 * i * density, paint);
                        }

                        MediaManager.getInstance().addBitmapToCache(iconName, bitmapIcon);
                    }

                    icon = BitmapDescriptorFactory.fromBitmap(bitmapIcon);
                    MediaManager.getInstance().addBitmapDescriptorToCache(bitmapDescriptorKey, icon);
                }

                Marker marker = addMarker(new MarkerOptions()
                        .position(eq.coordinate)
                        .visible(true)
                        .anchor(0.5f, 0.5f)
                        .icon(icon)
                        .zIndex(getZIndex()));

                // Storing the pair lets getInfoContents and onSelectMarker look up the earthquake
                // for a tapped marker.
                markersToEarthquakes.put(marker, eq);
            }
        }
    }

    public final void clearMarkers() {
        // Each marker is taken off the map before the lookup is emptied, so no drawn marker is
        // left without an entry.
        for (Marker marker : markersToEarthquakes.keySet()) {
            removeMarker(marker);
        }
        markersToEarthquakes.clear();
    }

    public List<Earthquake> getEarthquakes() {
        if (earthquakes != null) {
            // Callers get a read-only view. Before the first load, they get an empty list.
            return Collections.unmodifiableList(earthquakes);
        }
        return Collections.emptyList();
    }

    /**
     * Returns the information window
     */
    @Override
    public View getInfoContents(Context context, Marker marker) {
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.wm_info_window_layout, null);

        TextView title = (TextView) view.findViewById(R.id.wm_infoWindow_TextView_title);
        TextView contents = (TextView) view.findViewById(R.id.wm_infoWindow_TextView_subtitle);
        ImageView image = (ImageView) view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
        ImageView arrowView = (ImageView) view.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

        title.setText("Earthquake");
        contents.setText("No data");
        image.setVisibility(View.GONE);
        arrowView.setVisibility(View.GONE);

        // If the marker has no entry, the "No data" text stays in place.
        Earthquake earthquake = markersToEarthquakes.get(marker);
        if (earthquake != null) {
            String coordinate = String.format(Locale.US, "[%.2f, %.2f]",
                    earthquake.coordinate.latitude, earthquake.coordinate.longitude);

            String text = new StringBuilder("ID: " + earthquake.identifier).append("\nCoordinate ")
                    .append(coordinate).toString();

            if (earthquake.depth != null) {
                text = UnitFormatter.appendConverted(earthquake.depth, Units.Meter, Units.Foot,
                        new StringBuilder(text).append("\nDepth "));
            }

            // The magnitude is shown as its source value and units, with no conversion, unlike
            // depth.
            text = new StringBuilder(text).append("\nMagnitude ").append(earthquake.magnitude.getSourceValue())
                    .append(" ").append(earthquake.magnitude.getUnits()).toString();

            text = new StringBuilder(text).append("\nIssue time ").append(dateFormat.format(earthquake.issueTime))
                    .toString();

            contents.setText(text);
        }

        return view;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public float getMinMagnintude() {
        return minMagnitude;
    }

    /**
     * Notify when no data is available
     */
    @Override
    public void onDataNotAvailable() {

    }

    /**
     * Called on creation of the layer to allow extending classes to perform any initialization
     * before data loading started.
     * A {@link LayerOptions} specific to Layer's type may be not null and provide some options
     * for data loading.
     */
    @Override
    public void onCreate(LayerOptions options) {
        Preconditions.checkInstanceOf(options, EarthquakesLayerOptions.class);

        loader = new EarthquakesLoader();
        // The loader receives maxAge. Later setMaxAge calls only refilter the stored list and do
        // not start a new load.
        loader.getEarthquakes(maxAge, this);
    }

    /**
     * Called just before the layer removed from the map.
     * Used for finalize its operations before removal.
     */
    @Override
    public void onDestroy() {
        // Cancels the loader first, then removes every marker and drops the click listener.
        loader.cancel();
        loader = null;

        clearMarkers();
        earthquakeClickListener = null;
    }

    @Override
    public void onEarthquakesLoaded(@NonNull List<Earthquake> earthquakes) {
        // The list is stored before drawing so that later filter changes can redraw from it.
        this.earthquakes = earthquakes;
        addEarthquakeMarkers(earthquakes);
    }

    @Override
    public boolean onSelectMarker(@NonNull Marker marker) {
        // The lookup can return null for a marker with no entry, and that value is still passed to
        // the listener.
        Earthquake earthquake = markersToEarthquakes.get(marker);

        if (isUseInfoWindow()) {
            marker.showInfoWindow();
        }

        if (earthquakeClickListener != null) {
            earthquakeClickListener.onClick(earthquake, false);
        }

        return true;
    }

    /**
     * Set earthquake age by specifying hours
     *
     * @param hours The maximum age of earthquakes displayed on the map.
     */
    public void setMaxAge(int hours) {
        maxAge = hours;
        // Markers are cleared before the null check, so changing the age before data arrives still
        // empties the map, and the new value applies when the load completes.
        clearMarkers();
        if (earthquakes == null) {
            return;
        }
        addEarthquakeMarkers(earthquakes);
    }

    /**
     * Set earthquake magnitude
     *
     * @param magnitude Minimum magnitude value to be shown
     */
    public void setMinMagnintude(float magnitude) {
        // Uses the same clear-then-rebuild steps as setMaxAge, drawing from the stored list with
        // the new threshold.
        minMagnitude = magnitude;
        clearMarkers();
        if (earthquakes == null) {
            return;
        }
        addEarthquakeMarkers(earthquakes);
    }

    /**
     * Sets the optional callback for EarthquakesLayer click notifications
     *
     * @param listener The callback that will run
     * @see OnEarthquakeClickListener
     */
    public void setOnEarthquakeClickListener(OnEarthquakeClickListener listener) {
        earthquakeClickListener = listener;
    }
}
