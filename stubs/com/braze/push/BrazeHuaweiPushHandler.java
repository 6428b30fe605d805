// Stand-in for Braze's BrazeHuaweiPushHandler (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.push;

public class BrazeHuaweiPushHandler {
    public static String a(android.os.Bundle p0) {
        return "BrazeHuaweiPushHandler.a(" + p0 + ")";
    }
    public static String c(java.util.Map p0) {
        return "BrazeHuaweiPushHandler.c(" + p0 + ")";
    }
}
