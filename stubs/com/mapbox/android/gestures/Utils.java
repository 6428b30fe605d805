// Stand-in for the Mapbox gestures library's Utils.
package com.mapbox.android.gestures;

import android.content.res.Resources;

public final class Utils {
    private Utils() {
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
