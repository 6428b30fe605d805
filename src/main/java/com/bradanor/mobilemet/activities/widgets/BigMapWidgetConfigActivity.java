/*
 * Hands WidgetConfigActivity an explicit intent, built on the application context, that names
 * BigMapWidget as the component being configured.
 */
package com.bradanor.mobilemet.activities.widgets;

import android.content.Intent;

import com.bradanor.mobilemet.views.weather.BigMapWidget;

/** Configures a BigMapWidget. */
public class BigMapWidgetConfigActivity extends WidgetConfigActivity {
    @Override
    public Intent getWidgetIntent() {
        return new Intent(getApplicationContext(), BigMapWidget.class);
    }
}
