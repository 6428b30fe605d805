// Stand-in for Braze's BrazeInAppMessageManager (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.ui.inappmessage;

public class BrazeInAppMessageManager {
    public static String f0(String p0) {
        return "BrazeInAppMessageManager.f0(" + p0 + ")";
    }
    public static String h0(Integer p0) {
        return "BrazeInAppMessageManager.h0(" + p0 + ")";
    }
}
