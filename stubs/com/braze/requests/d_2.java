// Stand-in for Braze's d_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.requests;

public class d_2 {
    public static String a(String p0) {
        return "d_2.a(" + p0 + ")";
    }
}
