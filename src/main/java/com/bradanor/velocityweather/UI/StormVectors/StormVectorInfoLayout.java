/*
 * Shows one storm vector in a vertical stack: a title, a details text built from the vector's type
 * and measures, a horizontal progress bar and the city list. setStormVector fills in the details
 * and resets the bar to 0 and visible. showPlacemarks fills in the cities later. stormVector
 * records which vector is shown.
 */
package com.bradanor.velocityweather.UI.StormVectors;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;

/**
 * The details of a storm vector: its title, its measures, and the cities in its path with a
 * progress bar while they load.
 */
public class StormVectorInfoLayout extends LinearLayout {
    public StormVector stormVector;
    public final ProgressBar progressBar;
    public final TextView title;
    public final TextView details;
    public final TextView cities;

    public StormVectorInfoLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16dp in pixels, scaled by the screen density.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextSize(20);
        details = new TextView(context);
        // The horizontal style draws a determinate bar on the default 0 to 100 range that
        // updateProgress and showPlacemarks use.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        cities = new TextView(context);
        addView(title);
        addView(details);
        addView(progressBar);
        addView(cities);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setStormVector(StormVector vector) {
        stormVector = vector;
        // A null type starts the text empty, so the first measure line then begins with a newline.
        StringBuilder text = new StringBuilder(vector.type == null ? "" : vector.type);
        append(text, "Speed", vector.speed);
        append(text, "Max", vector.maxReflectivity);
        append(text, "VIL", vector.vil);
        append(text, "Hail", vector.hail);
        append(text, "Top", vector.top);
        details.setText(text);
        updateProgress(0);
    }

    private static void append(StringBuilder text, String label, DataValue value) {
        // Null measures are left out; each present one adds a line such as "Speed " followed by
        // its description.
        if (value != null) text.append('\n').append(label).append(' ').append(value.getDescription());
    }

    /** Lists the cities of the vector's path; the bar is full once they are there. */
    public void showPlacemarks(StormVector vector, PlacemarkArray placemarks) {
        StringBuilder text = new StringBuilder();
        // Each city goes on its own line, and trim drops the last newline.
        for (Placemark placemark : placemarks) text.append(placemark.fullName).append('\n');
        cities.setText(text.toString().trim());
        progressBar.setProgress(100);
    }

    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // Hides the bar once progress reaches 100, so a finished load takes no space; any lower
        // value shows it again.
        progressBar.setVisibility(progress >= 100 ? GONE : VISIBLE);
    }
}
