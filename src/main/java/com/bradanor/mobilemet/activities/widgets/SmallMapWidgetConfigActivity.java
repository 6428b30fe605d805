/*
 * Hands WidgetConfigActivity an explicit intent, built on the application context, that names
 * SmallMapWidget as the component being configured here.
 */
package com.bradanor.mobilemet.activities.widgets;

import android.content.Intent;

import com.bradanor.mobilemet.views.weather.SmallMapWidget;

/** Configures a SmallMapWidget. */
public class SmallMapWidgetConfigActivity extends WidgetConfigActivity {
    @Override
    public Intent getWidgetIntent() {
        return new Intent(getApplicationContext(), SmallMapWidget.class);
    }
}
