/*
 * Supplies WidgetConfigActivity with an explicit intent for the BigForecastCurrentWidget class,
 * built on the application context.
 */
package com.bradanor.mobilemet.activities.widgets;

import android.content.Intent;

import com.bradanor.mobilemet.views.weather.BigForecastCurrentWidget;

/** Configures a BigForecastCurrentWidget. */
public class BigForecastCurrentWidgetConfigActivity extends WidgetConfigActivity {
    @Override
    public Intent getWidgetIntent() {
        return new Intent(getApplicationContext(), BigForecastCurrentWidget.class);
    }
}
