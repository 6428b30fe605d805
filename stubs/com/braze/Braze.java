// Stand-in for Braze's Braze (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze;

public class Braze {
    public static String D2(android.content.Intent p0) {
        return "Braze.D2(" + p0 + ")";
    }
    public static String H0(String p0, boolean p1) {
        return "Braze.H0(" + p0 + ", " + p1 + ")";
    }
    public static String O(String p0, String p1) {
        return "Braze.O(" + p0 + ", " + p1 + ")";
    }
    public static String e1(String p0, String p1) {
        return "Braze.e1(" + p0 + ", " + p1 + ")";
    }
    public static String r0(String p0, String p1) {
        return "Braze.r0(" + p0 + ", " + p1 + ")";
    }
    public static String s(String p0, String p1) {
        return "Braze.s(" + p0 + ", " + p1 + ")";
    }
    public static String v1(String p0, boolean p1) {
        return "Braze.v1(" + p0 + ", " + p1 + ")";
    }
}
