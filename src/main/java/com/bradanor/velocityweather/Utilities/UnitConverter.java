/*
 * Turns a bearing in degrees into the name of its nearest 16-point compass sector.
 */
package com.bradanor.velocityweather.Utilities;

public final class UnitConverter {
    private static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    /** The 16-point compass name of a direction in degrees, e.g. 200 gives SSW. */
    public static String degreesToCompass(double degrees) {
        // The bearing is normalized first, so -30 becomes 330; 330 / 22.5 = 14.67, which rounds to
        // 15 (NNW), and 350 rounds to 16, which % 16 wraps to N.
        return COMPASS[(int) Math.round(((degrees % 360) + 360) % 360 / 22.5) % 16];
    }
}
