// Stand-in for Braze's g_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.triggers.managers;

public class g_2 {
    public static String a(String p0) {
        return "g_2.a(" + p0 + ")";
    }
    public static String a(com.braze.triggers.actions.a_2 p0) {
        return "g_2.a(" + p0 + ")";
    }
    public static String a(com.braze.triggers.actions.a_2 p0, long p1) {
        return "g_2.a(" + p0 + ", " + p1 + ")";
    }
    public static String a(long p0, com.braze.triggers.config.a_2 p1) {
        return "g_2.a(" + p0 + ", " + p1 + ")";
    }
    public static String b(String p0) {
        return "g_2.b(" + p0 + ")";
    }
    public static String b(com.braze.triggers.actions.a_2 p0) {
        return "g_2.b(" + p0 + ")";
    }
    public static String b(com.braze.triggers.actions.a_2 p0, long p1) {
        return "g_2.b(" + p0 + ", " + p1 + ")";
    }
    public static String b(long p0, com.braze.triggers.config.a_2 p1) {
        return "g_2.b(" + p0 + ", " + p1 + ")";
    }
    public static String c(String p0) {
        return "g_2.c(" + p0 + ")";
    }
    public static String c(com.braze.triggers.actions.a_2 p0) {
        return "g_2.c(" + p0 + ")";
    }
}
