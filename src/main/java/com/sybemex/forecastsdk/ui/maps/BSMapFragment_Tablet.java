/*
 * Tablet Google map screen: it adds the layers button to AdvancedMapFragment, and handleViewClick
 * answers that button by opening the product dialog.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sybemex.forecastsdk.R;

/** The Google map screen of tablets (R.bool.tablet_mode). */
public class BSMapFragment_Tablet extends AdvancedMapFragment {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is set after super, so that the map and its controller exist before the
        // button can be pressed.
        view.findViewById(R.id.mapLayersButton).setOnClickListener(new FragmentClickListener(1, this));
    }

    public static void handleViewClick(BSMapFragment_Tablet fragment, View v) {
        if (v.getId() == R.id.mapLayersButton) {
            fragment.showMapLayers();
        }
    }
}
