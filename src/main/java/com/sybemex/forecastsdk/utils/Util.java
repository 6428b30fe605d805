/*
 * Gives only the language part of the default locale, so Spanish in Mexico still gives "es".
 */
package com.sybemex.forecastsdk.utils;

import java.util.Locale;

public final class Util {
    /** The device's language, e.g. "en" or "es", as the alerts service takes it. */
    public static String getLanguageCodeFromDevice() {
        return Locale.getDefault().getLanguage();
    }
}
