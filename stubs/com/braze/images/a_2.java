// Stand-in for Braze's a_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.images;

public class a_2 {
    public static String a(String p0, String p1) {
        return "a_2.a(" + p0 + ", " + p1 + ")";
    }
    public static String b(String p0, String p1) {
        return "a_2.b(" + p0 + ", " + p1 + ")";
    }
    public static String c(String p0, String p1) {
        return "a_2.c(" + p0 + ", " + p1 + ")";
    }
    public static String d(String p0, String p1) {
        return "a_2.d(" + p0 + ", " + p1 + ")";
    }
}
