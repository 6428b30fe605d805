// Stand-in for Braze's c_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.triggers.utils;

public class c_2 {
    public static String a(String p0) {
        return "c_2.a(" + p0 + ")";
    }
    public static String b(String p0) {
        return "c_2.b(" + p0 + ")";
    }
    public static String c(String p0) {
        return "c_2.c(" + p0 + ")";
    }
}
