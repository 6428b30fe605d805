/*
 * Gives the inherited WidgetConfigActivity behaviour its target: an explicit intent, built on the
 * application context, that names SmallForecastCurrentWidget as the component being set up.
 */
package com.bradanor.mobilemet.activities.widgets;

import android.content.Intent;

import com.bradanor.mobilemet.views.weather.SmallForecastCurrentWidget;

/** Configures a SmallForecastCurrentWidget. */
public class SmallForecastCurrentWidgetConfigActivity extends WidgetConfigActivity {
    @Override
    public Intent getWidgetIntent() {
        return new Intent(getApplicationContext(), SmallForecastCurrentWidget.class);
    }
}
