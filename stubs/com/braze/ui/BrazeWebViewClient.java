// Stand-in for Braze's BrazeWebViewClient (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.ui;

public class BrazeWebViewClient {
    public static String e(String p0) {
        return "BrazeWebViewClient.e(" + p0 + ")";
    }
}
