package com.bradanor.velocityweather.UI.StormVectors;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.Units;

/**
 * A storm vector's details: its title, movement and readings, then the cities in its cone once
 * they are loaded (a progress bar shows until then).
 */
public class StormVectorInfoLayout extends LinearLayout {
    public final TextView titleView;
    public final TextView detailsView;
    public final TextView placesView;
    public final ProgressBar progressBar;
    public final StormVectorInfoLoader loader = new StormVectorInfoLoader();
    public StormVector stormVector;

    public StormVectorInfoLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        detailsView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        placesView = new TextView(context);
        addView(titleView);
        addView(detailsView);
        addView(progressBar);
        addView(placesView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setStormVector(StormVector vector) {
        stormVector = vector;
        StringBuilder details = new StringBuilder("Moving ").append(vector.getWindDirectionDescription());
        if (vector.speed != null) details.append(" at ").append(vector.speed.getDescription(Units.MeterPerSecond, Units.MilePerHour));
        if (vector.hail != null) details.append("\nHail probability ").append(vector.hail.getDescription());
        if (vector.maxReflectivity != null) details.append("\nMax reflectivity ").append(vector.maxReflectivity.getDescription());
        detailsView.setText(details);
        progressBar.setVisibility(VISIBLE);
        loader.loadCities(this, vector);
    }

    public void showPlacemarks(StormVector vector, PlacemarkArray placemarks) {
        StringBuilder places = new StringBuilder("Places in the path:");
        for (Placemark placemark : placemarks) {
            places.append('\n').append(placemark.fullName);
        }
        placesView.setText(placemarks.isEmpty() ? "No places in the path" : places);
    }

    /** The progress bar stays only while the cities are still loading. */
    public void updateProgress(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(loader.request == null || placesView.length() > 0 ? View.GONE : View.VISIBLE);
    }
}
