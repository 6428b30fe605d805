// Stand-in for Braze's BrazeNotificationFactory (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.push;

public class BrazeNotificationFactory {
    public static final class Companion {
        public static String a(com.braze.models.push.BrazeNotificationPayload p0) {
            return "BrazeNotificationFactory.a(" + p0 + ")";
        }
    }
}
