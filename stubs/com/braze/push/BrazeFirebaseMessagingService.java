// Stand-in for Braze's BrazeFirebaseMessagingService (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.push;

public class BrazeFirebaseMessagingService {
    public static final class Companion {
        public static String a(java.util.Map p0) {
            return "BrazeFirebaseMessagingService.a(" + p0 + ")";
        }
        public static String b(String p0) {
            return "BrazeFirebaseMessagingService.b(" + p0 + ")";
        }
        public static String c(String p0) {
            return "BrazeFirebaseMessagingService.c(" + p0 + ")";
        }
        public static String e(String p0) {
            return "BrazeFirebaseMessagingService.e(" + p0 + ")";
        }
        public static String f(String p0) {
            return "BrazeFirebaseMessagingService.f(" + p0 + ")";
        }
        public static String h(String p0, String p1) {
            return "BrazeFirebaseMessagingService.h(" + p0 + ", " + p1 + ")";
        }
        public static String i(String p0) {
            return "BrazeFirebaseMessagingService.i(" + p0 + ")";
        }
        public static String l(String p0) {
            return "BrazeFirebaseMessagingService.l(" + p0 + ")";
        }
    }
    public static String c(String p0) {
        return "BrazeFirebaseMessagingService.c(" + p0 + ")";
    }
    public static String d(String p0) {
        return "BrazeFirebaseMessagingService.d(" + p0 + ")";
    }
    public static String e(String p0) {
        return "BrazeFirebaseMessagingService.e(" + p0 + ")";
    }
}
