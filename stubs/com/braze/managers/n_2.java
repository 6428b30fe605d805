// Stand-in for Braze's n_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.managers;

public class n_2 {
    public static String a(long p0) {
        return "n_2.a(" + p0 + ")";
    }
    public static String a(long p0, long p1, long p2) {
        return "n_2.a(" + p0 + ", " + p1 + ", " + p2 + ")";
    }
}
