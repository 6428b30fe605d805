// Stand-in for Braze's BrazeLogger (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.support;

public class BrazeLogger {
    public static String f(int p0) {
        return "BrazeLogger.f(" + p0 + ")";
    }
}
