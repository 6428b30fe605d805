// Stand-in for Braze's k_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.support;

public class k_2 {
    public static String a(int p0) {
        return "k_2.a(" + p0 + ")";
    }
}
