/*
 * Builds the info-window body for one hurricane-hunter observation point by inflating the shared
 * info-window layout, hiding the title and both images, and filling only the subtitle. The
 * subtitle always starts with the aircraft's flight ID, then adds altitude in feet, wind speed in
 * mph and a formatted time, each only when that point carries the value. The caller must set
 * context before getInfoContents is called, because the inflater is looked up through it.
 */
package com.bradanor.velocityweather.Map.Layers.HurricaneHunters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunter;
import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunterPoint;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Preconditions;
import formatting.UnitFormatter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class HurricaneHunterInfoWindowAdapter implements HurricaneHuntersContract.InfoWindowAdapter {

    /**
     * Pattern "E h:mm aa" in Locale.US gives short day name, 12-hour time and AM/PM marker, e.g.
     * "Tue 3:05 PM".
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("E h:mm aa", Locale.US);
    /**
     * Must be non-null before getInfoContents runs; it is never assigned within this class.
     */
    public Context context;

    @Override
    public final View getInfoContents(final HurricaneHunter hurricaneHunter,final HurricaneHunterPoint point) {
        Preconditions.checkNotNull(hurricaneHunter, "hurricaneHunter cannot be null");
        Preconditions.checkNotNull(point, "point cannot be null");

        final LayoutInflater inflate = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.wm_info_window_layout, null);

        TextView titleTextView = (TextView) v.findViewById(R.id.wm_infoWindow_TextView_title);
        titleTextView.setVisibility(View.GONE);
        TextView subtitleTextView = (TextView) v.findViewById(R.id.wm_infoWindow_TextView_subtitle);
        // Each optional field below appends a new line, so a point with altitude and time only
        // yields three lines: flight ID, altitude, data time.
        String subtitle = "Flight ID: " + hurricaneHunter.aircraftId;

        if (point.altitude != null) {
            StringBuilder builder = new StringBuilder().append(subtitle).append("\nAltitude: ");
            // Altitude is stored in meters and shown in feet; the formatter appends to the builder
            // and its returned string replaces subtitle.
            subtitle = UnitFormatter.appendConverted(point.altitude, Units.Meter, Units.Foot, builder);
        }

        if (point.windSpeed != null) {
            StringBuilder builder = new StringBuilder().append(subtitle).append("\nWind Speed: ");
            // Wind speed is stored in meters per second and shown in miles per hour, using the
            // same append-and-replace pattern as altitude.
            subtitle = UnitFormatter.appendConverted(point.windSpeed, Units.MeterPerSecond, Units.MilePerHour, builder);
        }

        if (point.time != null) {
            subtitle += "\nData: " + timeFormat.format(point.time);
        }

        subtitleTextView.setText(subtitle);
        ImageView weatherImageView = (ImageView) v.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
        weatherImageView.setVisibility(View.GONE);
        ImageView arrowImageView = (ImageView) v.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);
        arrowImageView.setVisibility(View.GONE);

        return v;
    }

    @Override
    public final View getInfoWindow(final HurricaneHunter hurricaneHunter, final HurricaneHunterPoint point) {
        // No custom window frame is supplied; all content comes from getInfoContents.
        return null;
    }
}
