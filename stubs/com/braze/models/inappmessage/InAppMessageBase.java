// Stand-in for Braze's InAppMessageBase (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.models.inappmessage;

public class InAppMessageBase {
    public static String a(int p0) {
        return "InAppMessageBase.a(" + p0 + ")";
    }
    public static String d(int p0) {
        return "InAppMessageBase.d(" + p0 + ")";
    }
    public static String e() {
        return "InAppMessageBase.e()";
    }
    public static String g() {
        return "InAppMessageBase.g()";
    }
    public static String h() {
        return "InAppMessageBase.h()";
    }
    public static String j() {
        return "InAppMessageBase.j()";
    }
    public static String k() {
        return "InAppMessageBase.k()";
    }
}
