/*
 * Gives the inherited WidgetConfigActivity behaviour its target: an explicit intent, built on the
 * application context, that names SmallForecastHoursWidget as the component.
 */
package com.bradanor.mobilemet.activities.widgets;

import android.content.Intent;

import com.bradanor.mobilemet.views.weather.SmallForecastHoursWidget;

/** Configures a SmallForecastHoursWidget. */
public class SmallForecastHoursWidgetConfigActivity extends WidgetConfigActivity {
    @Override
    public Intent getWidgetIntent() {
        return new Intent(getApplicationContext(), SmallForecastHoursWidget.class);
    }
}
