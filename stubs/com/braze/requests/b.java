// Stand-in for Braze's b (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.requests;

public class b {
    public static String a(String p0) {
        return "b.a(" + p0 + ")";
    }
}
