/*
 * Stacks a title, a condition summary and an alert list as three TextViews. setParameters rebuilds
 * both texts from scratch on every call, so it can be called again whenever the data changes.
 */
package com.bradanor.velocityweather.UI.ConditionInfo;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Units;

import java.util.List;

/** A place's current condition and its alerts, under the place's name. */
public class ConditionInfoLayout extends LinearLayout {
    public final TextView titleView;
    public final TextView conditionView;
    public final TextView alertsView;

    public ConditionInfoLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12dp is converted to pixels with the screen density, e.g. 36 px at density 3.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        conditionView = new TextView(context);
        alertsView = new TextView(context);
        addView(titleView);
        addView(conditionView);
        addView(alertsView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setParameters(Condition condition, List<Alert> alerts) {
        StringBuilder text = new StringBuilder();
        // A null condition shows a fixed message instead of leaving the view blank.
        if (condition == null) {
            text.append("No current conditions");
        } else {
            if (condition.weatherCodeText != null) text.append(condition.weatherCodeText).append('\n');
            // Each line is skipped when its value is null; temperature and wind pass a
            // Celsius/Fahrenheit or m/s/mph pair to getDescription.
            if (condition.temperature != null) text.append("Temperature ").append(condition.temperature.getDescription(Units.Celsius, Units.Fahrenheit)).append('\n');
            if (condition.windSpeed != null) text.append("Wind ").append(condition.windSpeed.getDescription(Units.MeterPerSecond, Units.MilePerHour)).append('\n');
            if (condition.pressure != null) text.append("Pressure ").append(condition.pressure.getDescription());
        }
        // trim drops the newline after the last present line, e.g. when pressure is null and wind
        // is the last line.
        conditionView.setText(text.toString().trim());
        StringBuilder alertText = new StringBuilder();
        // alerts must not be null, and an empty list leaves the view empty; each alert's type goes
        // on its own line, with no newline before the first.
        for (Alert alert : alerts) {
            alertText.append(alertText.length() > 0 ? "\n" : "").append(alert.type);
        }
        alertsView.setText(alertText);
    }
}
