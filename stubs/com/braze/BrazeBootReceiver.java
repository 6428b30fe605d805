// Stand-in for Braze's BrazeBootReceiver (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze;

public class BrazeBootReceiver {
    public static String b(android.content.Intent p0) {
        return "BrazeBootReceiver.b(" + p0 + ")";
    }
    public static String c(android.content.Intent p0) {
        return "BrazeBootReceiver.c(" + p0 + ")";
    }
}
