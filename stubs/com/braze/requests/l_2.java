// Stand-in for Braze's l_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.requests;

public class l_2 {
    public static String b(String p0) {
        return "l_2.b(" + p0 + ")";
    }
}
