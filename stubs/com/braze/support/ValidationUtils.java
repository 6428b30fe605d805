// Stand-in for Braze's ValidationUtils (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.support;

public class ValidationUtils {
    public static String b(int p0) {
        return "ValidationUtils.b(" + p0 + ")";
    }
    public static String c(int p0) {
        return "ValidationUtils.c(" + p0 + ")";
    }
}
