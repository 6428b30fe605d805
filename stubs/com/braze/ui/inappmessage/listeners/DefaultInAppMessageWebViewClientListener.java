// Stand-in for Braze's DefaultInAppMessageWebViewClientListener (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.ui.inappmessage.listeners;

public class DefaultInAppMessageWebViewClientListener {
    public static String d(String p0) {
        return "DefaultInAppMessageWebViewClientListener.d(" + p0 + ")";
    }
    public static String j(String p0) {
        return "DefaultInAppMessageWebViewClientListener.j(" + p0 + ")";
    }
}
