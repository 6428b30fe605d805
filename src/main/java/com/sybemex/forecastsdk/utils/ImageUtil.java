/*
 * Maps weather codes to drawable resources, choosing day or night art only where the two icons
 * differ.
 */
package com.sybemex.forecastsdk.utils;

import com.sybemex.forecastsdk.R;

public final class ImageUtil {
    /**
     * The icon of a weather code of the API (e.g. "SU" sunny, "TS" thunderstorms) by day or night,
     * or -1 for a code without one.
     */
    public static int getSybeMexIcon(String weatherCode, boolean night) {
        // null and unknown codes both give -1, which is not a resource id, so callers must check
        // before using it.
        if (weatherCode == null) return -1;
        switch (weatherCode) {
            case "SU":
            case "CL":
                return night ? R.drawable.wx_clear_night : R.drawable.wx_clear_day;
            case "FW":
            case "SC":
            case "PC":
                return night ? R.drawable.wx_partly_cloudy_night : R.drawable.wx_partly_cloudy_day;
            // Rain and thunderstorm use one icon day and night.
            case "RA":
                return R.drawable.wx_rain;
            case "TS":
                return R.drawable.wx_thunderstorms;
            default:
                return -1;
        }
    }
}
