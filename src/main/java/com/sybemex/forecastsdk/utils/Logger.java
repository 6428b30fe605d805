/*
 * Each method passes tag and message unchanged to the matching android.util.Log level: d, i, w or
 * e.
 */
package com.sybemex.forecastsdk.utils;

import android.content.Context;
import android.util.Log;

/** The SDK's log: each message goes to the platform log under its tag. The context may be null. */
public final class Logger {
    public static void dLog(String tag, String msg, Context context) {
        Log.d(tag, msg);
    }

    public static void iLog(String tag, String msg, Context context) {
        Log.i(tag, msg);
    }

    public static void wLog(String tag, String msg, Context context) {
        Log.w(tag, msg);
    }

    public static void eLog(String tag, String msg, Context context) {
        Log.e(tag, msg);
    }
}
