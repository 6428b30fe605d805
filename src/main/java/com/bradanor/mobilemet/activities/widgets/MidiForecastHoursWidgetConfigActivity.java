/*
 * Gives the inherited WidgetConfigActivity behaviour its target: an explicit intent, built on the
 * application context, that names MidiForecastHoursWidget as the component.
 */
package com.bradanor.mobilemet.activities.widgets;

import android.content.Intent;

import com.bradanor.mobilemet.views.weather.MidiForecastHoursWidget;

/** Configures a MidiForecastHoursWidget. */
public class MidiForecastHoursWidgetConfigActivity extends WidgetConfigActivity {
    @Override
    public Intent getWidgetIntent() {
        return new Intent(getApplicationContext(), MidiForecastHoursWidget.class);
    }
}
