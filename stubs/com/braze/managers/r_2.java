// Stand-in for Braze's r_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.managers;

public class r_2 {
    public static String a(long p0) {
        return "r_2.a(" + p0 + ")";
    }
}
