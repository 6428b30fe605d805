// Stand-in for Braze's a_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.triggers.managers;

public class a_2 {
    public static String a(String p0, String p1) {
        return "a_2.a(" + p0 + ", " + p1 + ")";
    }
    public static String a(com.braze.triggers.actions.a_2 p0) {
        return "a_2.a(" + p0 + ")";
    }
    public static String b(String p0, String p1) {
        return "a_2.b(" + p0 + ", " + p1 + ")";
    }
}
