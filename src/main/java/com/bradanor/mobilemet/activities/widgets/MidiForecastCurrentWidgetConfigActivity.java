/*
 * Gives the inherited WidgetConfigActivity behaviour its target: an explicit intent, built on the
 * application context, that names MidiForecastCurrentWidget as the component.
 */
package com.bradanor.mobilemet.activities.widgets;

import android.content.Intent;

import com.bradanor.mobilemet.views.weather.MidiForecastCurrentWidget;

/** Configures a MidiForecastCurrentWidget. */
public class MidiForecastCurrentWidgetConfigActivity extends WidgetConfigActivity {
    @Override
    public Intent getWidgetIntent() {
        return new Intent(getApplicationContext(), MidiForecastCurrentWidget.class);
    }
}
