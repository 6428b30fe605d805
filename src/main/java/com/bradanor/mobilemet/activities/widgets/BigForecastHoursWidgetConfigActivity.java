/*
 * Gives the inherited WidgetConfigActivity behaviour its target: an explicit intent, built on the
 * application context, that names BigForecastHoursWidget as the component.
 */
package com.bradanor.mobilemet.activities.widgets;

import android.content.Intent;

import com.bradanor.mobilemet.views.weather.BigForecastHoursWidget;

/** Configures a BigForecastHoursWidget. */
public class BigForecastHoursWidgetConfigActivity extends WidgetConfigActivity {
    @Override
    public Intent getWidgetIntent() {
        return new Intent(getApplicationContext(), BigForecastHoursWidget.class);
    }
}
