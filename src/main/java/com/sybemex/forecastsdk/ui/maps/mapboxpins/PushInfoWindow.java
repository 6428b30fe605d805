/*
 * A view built in code with no layout file, holding one padded line of text.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The balloon of a pushed place: just its title, white. */
public class PushInfoWindow extends FrameLayout {
    private final TextView title;

    public PushInfoWindow(Context context) {
        super(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        // 8 dp of padding in pixels: at density 2.0 that is 16 px.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        addView(title);
    }

    public void updatePushInfoWindow(String text) {
        title.setText(text);
    }
}
