// Stand-in for Braze's a0_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.managers;

public class a0_2 {
    public static String a(long p0) {
        return "a0_2.a(" + p0 + ")";
    }
}
