// Stand-in for Braze's x_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.storage;

public class x_2 {
    public static String a(String p0, String p1) {
        return "x_2.a(" + p0 + ", " + p1 + ")";
    }
}
