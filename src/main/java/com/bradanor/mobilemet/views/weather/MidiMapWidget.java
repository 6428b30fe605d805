/*
 * Overrides three ForecastWidget methods to give this widget's class literal, the map layout and a
 * MapWidgetModel for each widget ID.
 */
package com.bradanor.mobilemet.views.weather;

import android.content.Context;
import android.widget.RemoteViews;

import com.bradanor.mobilemet.R;

/** The midi home-screen widget with the radar map of its place. */
public class MidiMapWidget extends ForecastWidget {
    @Override
    public Class<?> getClazz() {
        return MidiMapWidget.class;
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.widget_map;
    }

    @Override
    public ForecastWidgetModel getWidgetModel(Context context, int widgetID, RemoteViews rv) {
        // MapWidgetModel gets no config activity or weather type; the small map widget passes 0
        // here in place of 1.
        return new MapWidgetModel(context, widgetID, rv, 1);
    }
}
