// Stand-in for Braze's InAppMessageHtmlBaseView (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.ui.inappmessage.views;

public class InAppMessageHtmlBaseView {
    public static String d(int p0) {
        return "InAppMessageHtmlBaseView.d(" + p0 + ")";
    }
}
