// Stand-in for Braze's DefaultInAppMessageViewWrapper (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.ui.inappmessage;

public class DefaultInAppMessageViewWrapper {
    public static String k(int p0) {
        return "DefaultInAppMessageViewWrapper.k(" + p0 + ")";
    }
    public static String r(int p0) {
        return "DefaultInAppMessageViewWrapper.r(" + p0 + ")";
    }
    /** The view the message was opened in. */
    public android.view.ViewGroup parentView;
}
