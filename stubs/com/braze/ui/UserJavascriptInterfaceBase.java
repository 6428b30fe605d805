// Stand-in for Braze's UserJavascriptInterfaceBase (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text. The others keep what they are handed.
package com.braze.ui;

public class UserJavascriptInterfaceBase {
    public static String A(String p0) {
        return "UserJavascriptInterfaceBase.A(" + p0 + ")";
    }
    public static String E(String p0) {
        return "UserJavascriptInterfaceBase.E(" + p0 + ")";
    }
    public static String H(String p0) {
        return "UserJavascriptInterfaceBase.H(" + p0 + ")";
    }
    public static String a(String p0) {
        return "UserJavascriptInterfaceBase.a(" + p0 + ")";
    }
    public static String e(String p0) {
        return "UserJavascriptInterfaceBase.e(" + p0 + ")";
    }
    public static String g(String p0) {
        return "UserJavascriptInterfaceBase.g(" + p0 + ")";
    }
    public static String o(String p0) {
        return "UserJavascriptInterfaceBase.o(" + p0 + ")";
    }
    public static String p(String p0) {
        return "UserJavascriptInterfaceBase.p(" + p0 + ")";
    }
    public static String q(String p0, String p1) {
        return "UserJavascriptInterfaceBase.q(" + p0 + ", " + p1 + ")";
    }
    public static String t(String p0) {
        return "UserJavascriptInterfaceBase.t(" + p0 + ")";
    }
    public static String w(String p0, String p1) {
        return "UserJavascriptInterfaceBase.w(" + p0 + ", " + p1 + ")";
    }
    public static String y(String p0) {
        return "UserJavascriptInterfaceBase.y(" + p0 + ")";
    }
    public static void C(com.braze.enums.Gender gender, com.braze.BrazeUser user) {
        user.gender = gender;
    }
}
