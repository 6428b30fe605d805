/*
 * Throws AssertionError whether or not the runtime has assertions enabled, unlike Java's assert
 * statement.
 */
package com.sybemex.forecastsdk.utils;

/** Checks of the SDK's assumptions: a failed one throws with its message. */
public final class Assert {
    public static void assertTrue(String message, boolean condition) {
        if (!condition) throw new AssertionError(message);
    }

    public static void assertNotNull(String message, Object object) {
        assertTrue(message, object != null);
    }
}
