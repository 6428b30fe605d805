// Stand-in for Braze's p_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.storage;

public class p_2 {
    public static String a(String p0, String p1) {
        return "p_2.a(" + p0 + ", " + p1 + ")";
    }
}
