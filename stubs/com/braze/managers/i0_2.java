// Stand-in for Braze's i0_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.managers;

public class i0_2 {
    public static String a(java.util.List p0) {
        return "i0_2.a(" + p0 + ")";
    }
}
