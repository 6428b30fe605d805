// Stand-in for Braze's BrazeConfig (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.configuration;

public class BrazeConfig {
    public static final class Builder {
        public static String b(int p0) {
            return "BrazeConfig.b(" + p0 + ")";
        }
    }
}
