/*
 * Window-insets listener that pads its view by the combined system-bar and display-cutout insets
 * on the left, right and bottom. It then returns CONSUMED, so the view's descendants receive no
 * insets.
 */
package com.bradanor.mobilemet.modules.home.fragments;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window insets of the home's screens. Mode 5 (the web screens' container) pads the view clear of
 * the system bars and display cutouts on the sides and at the bottom.
 */
public final class WebContainerInsetsListener implements OnApplyWindowInsetsListener {
    public final int mode;

    public WebContainerInsetsListener(int mode) {
        this.mode = mode;
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        // For example, insets of left 0, right 48 and bottom 126 give padding (0, 0, 48, 126). The
        // top padding is set to 0 whatever the top inset is.
        v.setPadding(bars.left, 0, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }
}
