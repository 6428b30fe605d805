// Stand-in for Braze's b (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.triggers.managers;

public class b {
    public static String a(String p0) {
        return "b.a(" + p0 + ")";
    }
    public static String a(String p0, String p1) {
        return "b.a(" + p0 + ", " + p1 + ")";
    }
    public static String b(String p0) {
        return "b.b(" + p0 + ")";
    }
    public static String b(String p0, String p1) {
        return "b.b(" + p0 + ", " + p1 + ")";
    }
    public static String b(com.braze.triggers.actions.a_2 p0) {
        return "b.b(" + p0 + ")";
    }
    public static String c(String p0) {
        return "b.c(" + p0 + ")";
    }
    public static String c(String p0, String p1) {
        return "b.c(" + p0 + ", " + p1 + ")";
    }
    public static String c(com.braze.triggers.actions.a_2 p0) {
        return "b.c(" + p0 + ")";
    }
}
