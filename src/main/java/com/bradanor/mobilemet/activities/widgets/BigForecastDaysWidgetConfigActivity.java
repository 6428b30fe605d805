/*
 * Gives the inherited WidgetConfigActivity behaviour its target: an explicit intent, built on the
 * application context, that names BigForecastDaysWidget as the component.
 */
package com.bradanor.mobilemet.activities.widgets;

import android.content.Intent;

import com.bradanor.mobilemet.views.weather.BigForecastDaysWidget;

/** Configures a BigForecastDaysWidget. */
public class BigForecastDaysWidgetConfigActivity extends WidgetConfigActivity {
    @Override
    public Intent getWidgetIntent() {
        return new Intent(getApplicationContext(), BigForecastDaysWidget.class);
    }
}
