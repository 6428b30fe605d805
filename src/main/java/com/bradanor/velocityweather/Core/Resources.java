/*
 * Static lookup tables and drawable getters for the map symbols. The two colour maps are filled
 * once when the class loads and are plain mutable HashMaps, so looking up an unlisted key returns
 * null.
 */
package com.bradanor.velocityweather.Core;

import android.graphics.Color;

import com.bradanor.velocityweather.R;

import java.util.HashMap;
import java.util.Map;

/** Image ids and colours of the SDK's map symbols. */
public final class Resources {
    /** Track colour by tropical classification (TD depression, TS storm, H1..H5 hurricane category). */
    public static final Map<String, Integer> hurricaneColors = new HashMap<>();
    /** Storm vector colour by storm type. */
    public static final Map<String, Integer> vectorColors = new HashMap<>();

    static {
        // classes and classColors are paired by index, so both arrays must keep the same length
        // and order. Each colour is ARGB with full alpha.
        String[] classes = {"TD", "TS", "H1", "H2", "H3", "H4", "H5"};
        int[] classColors = {0xFF5EBAFF, 0xFF00FAF4, 0xFFFFF795, 0xFFFFD821, 0xFFFF8F20, 0xFFFF6060, 0xFFC464D9};
        for (int i = 0; i < classes.length; i++) hurricaneColors.put(classes[i], classColors[i]);
        // Keys must match the storm type text exactly, including case, because HashMap lookups are
        // exact.
        vectorColors.put("Tornado High", Color.MAGENTA);
        vectorColors.put("Tornado Low", Color.RED);
        vectorColors.put("High winds", Color.BLUE);
        vectorColors.put("Extreme Hail", Color.rgb(255, 140, 0));
        vectorColors.put("Hail", Color.GREEN);
        vectorColors.put("Heavy Rain", Color.CYAN);
    }

    public static int getCompassImageId() {
        return R.drawable.wm_compass;
    }

    public static int getFollowImageId() {
        return R.drawable.wm_follow;
    }

    /** The condition icon: one for day and one for night, whatever the weather code. */
    public static int getConditionImageId(String weatherCode, boolean daylight) {
        return daylight ? R.drawable.wm_condition_day : R.drawable.wm_condition_night;
    }

    public static int getPositiveLightningStrikeImageId() {
        return R.drawable.wm_lightning_positive;
    }

    public static int getNegativeLightningStrikeImageId() {
        return R.drawable.wm_lightning_negative;
    }

    public static int getSheerMarkerLowerImageId() {
        return R.drawable.wm_shear_lower;
    }

    public static int getSheerMarkerUpperImageId() {
        return R.drawable.wm_shear_upper;
    }

    public static int getTropicalBaseImageId(String classification) {
        return R.drawable.wm_tropical_base;
    }

    public static int getTropicalFanImageId(String classification) {
        return R.drawable.wm_tropical_fan;
    }
}
