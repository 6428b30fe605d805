/*
 * Builds the info-window view for one cyclone track point. getInfoContents inflates a layout,
 * hides its two image views, puts the cyclone name in the title and assembles a multi-line
 * subtitle from the point and, for some points, from the cyclone itself. The public context field
 * must be set before getInfoContents runs, because the inflater is fetched from it without a
 * check.
 */
package com.bradanor.velocityweather.Map.Layers.TropicalCyclones;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclone;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclonePoint;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.R;

import formatting.UnitFormatter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class TropicalCycloneInfoWindowAdapter implements TropicalCyclonesContract.InfoWindowAdapter {

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("E h:mm aa", Locale.US);
    public Context context;

    /**
     * Returns null for every cyclone and point; only getInfoContents builds a view.
     */
    @Override
    public View getInfoWindow(TropicalCyclone cyclone, TropicalCyclonePoint point) {

        return null;
    }

    @Override
    public View getInfoContents(TropicalCyclone cyclone, TropicalCyclonePoint point) {

        LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        View rootView = inflater.inflate(R.layout.wm_info_window_layout, null);

        TextView title = rootView.findViewById(R.id.wm_infoWindow_TextView_title);
        TextView subtitle = rootView.findViewById(R.id.wm_infoWindow_TextView_subtitle);

        ImageView statusImage = rootView.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
        ImageView arrowImage = rootView.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

        statusImage.setVisibility(View.GONE);
        arrowImage.setVisibility(View.GONE);

        title.setText(cyclone.name);

        // Coordinates are rounded to whole degrees and given hemisphere letters, so latitude 25.6
        // and longitude -80.2 give "26N 80W". A value of exactly zero takes "S" or "W", because
        // only positive values get "N" or "E".
        String temp = "Category: " + point.classificationText + "\nLocation: " + String.format(Locale.US, "%.0f%s %.0f%s",
                Math.abs(point.coordinate.latitude), point.coordinate.latitude > 0 ? "N" : "S", Math.abs(point.coordinate.longitude), point.coordinate.longitude > 0 ? "E" : "W");

        // Each optional reading is appended only when it is present. The formatter receives a
        // builder that already holds temp plus the label, and its returned string replaces temp.
        if (point.windMaxSustained != null) {
            temp = UnitFormatter.appendConverted(point.windMaxSustained, Units.MeterPerSecond, Units.MilePerHour, new StringBuilder(temp).append("\nWind Speed: "));
        }

        if (point.windGust != null) {
            temp = UnitFormatter.appendConverted(point.windGust, Units.MeterPerSecond, Units.MilePerHour, new StringBuilder(temp).append("\nGust: "));
        }

        // Pressure and movement appear only for points whose type is 1, and only when the cyclone
        // has both values. Movement reads as the direction description, a hyphen, then the
        // converted speed.
        if (point.type == 1)
            if (cyclone.pressure != null && cyclone.speed != null) {

                temp = UnitFormatter.appendValue(cyclone.pressure, new StringBuilder(temp).append("\nPressure: "));
                temp = UnitFormatter.appendConverted(cyclone.speed, Units.MeterPerSecond, Units.MilePerHour,
                        new StringBuilder(temp).append("\nMovement: ").append(cyclone.getWindDirectionDescription()).append("-"));
            }

        Locale loc_en = Locale.US;
        // Weekday and 12-hour time in US English, for example "Tue 3:05 PM".
        SimpleDateFormat sdf_en = new SimpleDateFormat("EEE h:mm aa", loc_en);
        temp = temp + "\nTime: " + sdf_en.format(point.time);

        subtitle.setText(temp);

        return rootView;
    }
}
