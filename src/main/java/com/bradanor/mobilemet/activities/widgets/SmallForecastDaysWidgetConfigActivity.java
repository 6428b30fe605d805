/*
 * Gives the inherited WidgetConfigActivity behaviour its target: an explicit intent, built on the
 * application context, that names SmallForecastDaysWidget as the component.
 */
package com.bradanor.mobilemet.activities.widgets;

import android.content.Intent;

import com.bradanor.mobilemet.views.weather.SmallForecastDaysWidget;

/** Configures a SmallForecastDaysWidget. */
public class SmallForecastDaysWidgetConfigActivity extends WidgetConfigActivity {
    @Override
    public Intent getWidgetIntent() {
        return new Intent(getApplicationContext(), SmallForecastDaysWidget.class);
    }
}
