/*
 * handleViewClick maps a click on the layers button to showMapLayers; any other view is ignored.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sybemex.forecastsdk.R;

/** The plain Google map screen of phones. */
public class SimpleMapFragment extends AdvancedMapFragment {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The base class sets up its view before the layers button gets its listener.
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.mapLayersButton).setOnClickListener(new FragmentClickListener(3, this));
    }

    public static void handleViewClick(SimpleMapFragment fragment, View v) {
        if (v.getId() == R.id.mapLayersButton) {
            fragment.showMapLayers();
        }
    }
}
