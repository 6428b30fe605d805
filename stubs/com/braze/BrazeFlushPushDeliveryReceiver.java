// Stand-in for Braze's BrazeFlushPushDeliveryReceiver (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze;

public class BrazeFlushPushDeliveryReceiver {
    public static String a(android.content.Intent p0) {
        return "BrazeFlushPushDeliveryReceiver.a(" + p0 + ")";
    }
}
