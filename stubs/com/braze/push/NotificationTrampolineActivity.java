// Stand-in for Braze's NotificationTrampolineActivity (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.push;

public class NotificationTrampolineActivity {
    public static String a() {
        return "NotificationTrampolineActivity.a()";
    }
    public static String b() {
        return "NotificationTrampolineActivity.b()";
    }
    public static String c() {
        return "NotificationTrampolineActivity.c()";
    }
    public static String d(android.content.Intent p0) {
        return "NotificationTrampolineActivity.d(" + p0 + ")";
    }
    public static String e() {
        return "NotificationTrampolineActivity.e()";
    }
    public static String f() {
        return "NotificationTrampolineActivity.f()";
    }
    public static String g() {
        return "NotificationTrampolineActivity.g()";
    }
}
