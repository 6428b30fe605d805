// Stand-in for Braze's StringUtils (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.support;

public class StringUtils {
    public static String b(String p0, String p1) {
        return "StringUtils.b(" + p0 + ", " + p1 + ")";
    }
}
