// Stand-in for Braze's UriAction (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.ui.actions;

public class UriAction {
    public static String a(String p0) {
        return "UriAction.a(" + p0 + ")";
    }
    public static String f(String p0) {
        return "UriAction.f(" + p0 + ")";
    }
    public static String j(String p0) {
        return "UriAction.j(" + p0 + ")";
    }
}
