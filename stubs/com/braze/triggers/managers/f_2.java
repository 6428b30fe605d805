// Stand-in for Braze's f_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text. The others keep what they are handed.
package com.braze.triggers.managers;

public class f_2 {
    /** The last event handed to this object's subscriber. */
    public Object lastEvent;
    public static String a(String p0) {
        return "f_2.a(" + p0 + ")";
    }
    public static String a(com.braze.triggers.actions.a_2 p0, long p1) {
        return "f_2.a(" + p0 + ", " + p1 + ")";
    }
    public static void a(f_2 p0, com.braze.events.internal.c0_2 p1) {
        p0.lastEvent = p1;
    }
    public static String a(long p0) {
        return "f_2.a(" + p0 + ")";
    }
    public static String b(java.util.List p0) {
        return "f_2.b(" + p0 + ")";
    }
    public static String c(com.braze.triggers.actions.a_2 p0) {
        return "f_2.c(" + p0 + ")";
    }
    public static String d(com.braze.triggers.actions.a_2 p0) {
        return "f_2.d(" + p0 + ")";
    }
    public static String f(com.braze.triggers.actions.a_2 p0) {
        return "f_2.f(" + p0 + ")";
    }
    public static String g(com.braze.triggers.actions.a_2 p0) {
        return "f_2.g(" + p0 + ")";
    }
}
