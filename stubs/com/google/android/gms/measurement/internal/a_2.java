// Stand-in for com.google.android.gms.measurement.internal.a_2, a helper that a code shrinker named
// (no published class): string building shared by the app's info-window texts.
package com.google.android.gms.measurement.internal;

import java.util.List;

public final class a_2 {
    private a_2() {
    }

    /** A builder that holds a then b. */
    public static StringBuilder r(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    /** The n-th element from the end of list (1 gives the last). */
    public static Object f(int n, List list) {
        return list.get(list.size() - n);
    }
}
