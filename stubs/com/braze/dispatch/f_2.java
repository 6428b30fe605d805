// Stand-in for Braze's f_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.dispatch;

public class f_2 {
    public static String c(long p0) {
        return "f_2.c(" + p0 + ")";
    }
}
