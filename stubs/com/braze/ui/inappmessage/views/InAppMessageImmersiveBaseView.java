// Stand-in for Braze's InAppMessageImmersiveBaseView (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.ui.inappmessage.views;

public class InAppMessageImmersiveBaseView {
    public static String a(int p0) {
        return "InAppMessageImmersiveBaseView.a(" + p0 + ")";
    }
}
