// Stand-in for Braze's g_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.managers;

public class g_2 {
    public static String b(java.util.List p0) {
        return "g_2.b(" + p0 + ")";
    }
}
