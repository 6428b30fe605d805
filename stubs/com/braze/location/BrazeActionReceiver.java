// Stand-in for Braze's BrazeActionReceiver (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.location;

public class BrazeActionReceiver {
    public static final class ActionReceiver {
        public static final class Companion {
            public static String a(int p0) {
                return "BrazeActionReceiver.a(" + p0 + ")";
            }
            public static String c(int p0) {
                return "BrazeActionReceiver.c(" + p0 + ")";
            }
        }
    }
}
