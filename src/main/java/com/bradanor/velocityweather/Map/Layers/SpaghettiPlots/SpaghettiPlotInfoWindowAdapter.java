/*
 * Builds the info-window contents for a spaghetti plot point. getInfoWindow returns null, and
 * getInfoContents inflates a shared info-window layout, hides its weather icon, arrow and
 * subtitle, and puts the point's formatted time in the title. The public context field must be set
 * before getInfoContents runs, because it supplies the layout inflater.
 */
package com.bradanor.velocityweather.Map.Layers.SpaghettiPlots;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotPoint;
import com.bradanor.velocityweather.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class SpaghettiPlotInfoWindowAdapter implements SpaghettiPlotsContract.InfoWindowAdapter {

    /**
     * Formats a point's time as weekday, 12-hour clock and AM/PM in US English. For example, a
     * Tuesday at 14:05 shows as "Tue 2:05 PM".
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("E h:mm aa", Locale.US);

    public Context context;

    @Override
    public final View getInfoWindow(SpaghettiPlotPoint point) {
        return null;
    }

    @Override
    public final View getInfoContents(SpaghettiPlotPoint point) {
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.wm_info_window_layout, null);

        TextView title = view.findViewById(R.id.wm_infoWindow_TextView_title);
        TextView subtitle = view.findViewById(R.id.wm_infoWindow_TextView_subtitle);
        ImageView iconImageView = view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage);
        ImageView arrowImageView = view.findViewById(R.id.wm_infoWindow_ImageView_arrowImage);

        // A track point only has a time to show, so the layout's weather icon, wind arrow and
        // subtitle are taken out of the layout entirely.
        iconImageView.setVisibility(View.GONE);
        arrowImageView.setVisibility(View.GONE);
        subtitle.setVisibility(View.GONE);

        Date time = point.time;
        title.setText(timeFormat.format(time));

        return view;
    }
}
