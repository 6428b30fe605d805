// Stand-in for media3's Assertions: the checks the app calls.
package androidx.media3.common.util;

import androidx.annotation.NonNull;

/**
 * Unlike media3's Assertions, this stub lacks checkArgument, checkIndex and checkStateNotNull.
 */
public final class Assertions {
    @NonNull
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    @NonNull
    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
