/*
 * Hands WidgetConfigActivity an explicit intent, built on the application context, that names
 * MidiMapWidget as the component being configured.
 */
package com.bradanor.mobilemet.activities.widgets;

import android.content.Intent;

import com.bradanor.mobilemet.views.weather.MidiMapWidget;

/** Configures a MidiMapWidget. */
public class MidiMapWidgetConfigActivity extends WidgetConfigActivity {
    @Override
    public Intent getWidgetIntent() {
        return new Intent(getApplicationContext(), MidiMapWidget.class);
    }
}
