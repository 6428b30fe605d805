// Stand-in for Braze's BrazeNotificationActionUtils (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.push;

public class BrazeNotificationActionUtils {
    public static String h(android.os.Bundle p0) {
        return "BrazeNotificationActionUtils.h(" + p0 + ")";
    }
    public static String j(String p0) {
        return "BrazeNotificationActionUtils.j(" + p0 + ")";
    }
    public static String k(String p0) {
        return "BrazeNotificationActionUtils.k(" + p0 + ")";
    }
}
