// Stand-in for Braze's h_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.managers;

public class h_2 {
    public static String a(long p0) {
        return "h_2.a(" + p0 + ")";
    }
    public static String b(String p0, String p1) {
        return "h_2.b(" + p0 + ", " + p1 + ")";
    }
}
