/*
 * Gives the inherited WidgetConfigActivity behaviour its target: an explicit intent, built on the
 * application context, that names MidiForecastDaysWidget as the component.
 */
package com.bradanor.mobilemet.activities.widgets;

import android.content.Intent;

import com.bradanor.mobilemet.views.weather.MidiForecastDaysWidget;

/** Configures a MidiForecastDaysWidget. */
public class MidiForecastDaysWidgetConfigActivity extends WidgetConfigActivity {
    @Override
    public Intent getWidgetIntent() {
        return new Intent(getApplicationContext(), MidiForecastDaysWidget.class);
    }
}
