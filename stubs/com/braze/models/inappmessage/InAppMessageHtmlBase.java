// Stand-in for Braze's InAppMessageHtmlBase (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.models.inappmessage;

public class InAppMessageHtmlBase {
    public static String n(String p0, String p1) {
        return "InAppMessageHtmlBase.n(" + p0 + ", " + p1 + ")";
    }
    public static String o(String p0) {
        return "InAppMessageHtmlBase.o(" + p0 + ")";
    }
}
