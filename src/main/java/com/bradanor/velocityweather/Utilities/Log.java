/*
 * Forwards to android.util.Log with a fixed tag; String.valueOf turns a null message into the text
 * "null" instead of throwing.
 */
package com.bradanor.velocityweather.Utilities;

/** The SDK's log, under one tag. */
public final class Log {
    private static final String TAG = "VelocityWeather";

    public static void e(String message) {
        android.util.Log.e(TAG, String.valueOf(message));
    }

    public static void v(String message) {
        android.util.Log.v(TAG, String.valueOf(message));
    }
}
