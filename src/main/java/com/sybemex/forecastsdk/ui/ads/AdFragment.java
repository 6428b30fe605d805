/*
 * A fragment that draws a centred, light grey text view reading "Ad", at least 50 dp tall.
 */
package com.sybemex.forecastsdk.ui.ads;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the ad placement of the map screen (ads are not rebuilt): a grey "Ad" strip. The
 * arguments "unit", "size" and "forceBanner" name the ad it stands for.
 */
public class AdFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code without a layout file, and the fragment's arguments are never
        // read here.
        TextView placeholder = new TextView(requireContext());
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        // Converts 50 dp to pixels by the screen density, e.g. 100 px at density 2.0.
        placeholder.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        return placeholder;
    }
}
