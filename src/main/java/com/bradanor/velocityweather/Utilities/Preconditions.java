/*
 * Validation helpers that return their argument when it passes, so a check can wrap an assignment,
 * and throw IllegalArgumentException otherwise.
 */
package com.bradanor.velocityweather.Utilities;

import android.text.TextUtils;

import java.util.List;

/** Argument checks that throw IllegalArgumentException with the caller's message. */
public final class Preconditions {
    /**
     * Private constructor: the class has static methods only.
     */
    private Preconditions() { }

    public static <T> T checkNotNull(T reference) {
        return checkNotNull(reference, "argument cannot be null");
    }

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) throw new IllegalArgumentException(message);
        return reference;
    }

    public static <T extends List<?>> T checkNotNullOrEmpty(T list, String message) {
        if (list == null || list.isEmpty()) throw new IllegalArgumentException(message);
        return list;
    }

    public static String checkNotNullOrEmpty(String string, String message) {
        // Same as checkNotEmpty, since TextUtils.isEmpty covers both null and a zero-length
        // string.
        return checkNotEmpty(string, message);
    }

    public static String checkNotEmpty(String string, String message) {
        if (TextUtils.isEmpty(string)) throw new IllegalArgumentException(message);
        return string;
    }

    public static <T extends List<?>> T checkNotNullOrSize(T list, int size, String message) {
        // Requires at least size elements, not exactly size; e.g. size 2 accepts a list of 3.
        if (list == null || list.size() < size) throw new IllegalArgumentException(message);
        return list;
    }

    public static <T> T checkInstanceOf(Object object, Class<T> type) {
        if (!type.isInstance(object)) throw new IllegalArgumentException("expected " + type.getSimpleName());
        // The message gives only the expected type's simple name; a null object fails, because
        // isInstance is false for null.
        return type.cast(object);
    }
}
