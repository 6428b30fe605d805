// Stand-in for Braze's PermissionUtils (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.support;

public class PermissionUtils {
    public static String b(int p0) {
        return "PermissionUtils.b(" + p0 + ")";
    }
    public static String d(int p0) {
        return "PermissionUtils.d(" + p0 + ")";
    }
    public static String f(int p0) {
        return "PermissionUtils.f(" + p0 + ")";
    }
}
