// Stand-in for Braze's WebContentUtils (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.support;

public class WebContentUtils {
    public static String a(String p0, String p1) {
        return "WebContentUtils.a(" + p0 + ", " + p1 + ")";
    }
    public static String c(String p0, String p1) {
        return "WebContentUtils.c(" + p0 + ", " + p1 + ")";
    }
    public static String e(String p0, String p1) {
        return "WebContentUtils.e(" + p0 + ", " + p1 + ")";
    }
}
