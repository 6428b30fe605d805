// Stand-in for Braze's BrazeWebViewActivity$createWebViewClient$1 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.ui;

public class BrazeWebViewActivity$createWebViewClient$1 {
    public static String a(String p0) {
        return "BrazeWebViewActivity.createWebViewClient.1.a(" + p0 + ")";
    }
}
