// Stand-in for Braze's JavascriptInterfaceBase (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.ui;

public class JavascriptInterfaceBase {
    public static String a(String p0) {
        return "JavascriptInterfaceBase.a(" + p0 + ")";
    }
    public static String b(String p0) {
        return "JavascriptInterfaceBase.b(" + p0 + ")";
    }
    public static String c(String p0) {
        return "JavascriptInterfaceBase.c(" + p0 + ")";
    }
}
