// Stand-in for Braze's BrazeNotificationStyleFactory (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.push;

public class BrazeNotificationStyleFactory {
    public static final class Companion {
        public static String a() {
            return "BrazeNotificationStyleFactory.a()";
        }
        public static String b() {
            return "BrazeNotificationStyleFactory.b()";
        }
        public static String c() {
            return "BrazeNotificationStyleFactory.c()";
        }
        public static String d() {
            return "BrazeNotificationStyleFactory.d()";
        }
        public static String f() {
            return "BrazeNotificationStyleFactory.f()";
        }
        public static String i() {
            return "BrazeNotificationStyleFactory.i()";
        }
        public static String j() {
            return "BrazeNotificationStyleFactory.j()";
        }
        public static String k() {
            return "BrazeNotificationStyleFactory.k()";
        }
        public static String l() {
            return "BrazeNotificationStyleFactory.l()";
        }
        public static String m() {
            return "BrazeNotificationStyleFactory.m()";
        }
        public static String n(String p0) {
            return "BrazeNotificationStyleFactory.n(" + p0 + ")";
        }
        public static String o() {
            return "BrazeNotificationStyleFactory.o()";
        }
        public static String p() {
            return "BrazeNotificationStyleFactory.p()";
        }
        public static String q() {
            return "BrazeNotificationStyleFactory.q()";
        }
        public static String s() {
            return "BrazeNotificationStyleFactory.s()";
        }
        public static String t() {
            return "BrazeNotificationStyleFactory.t()";
        }
        public static String u() {
            return "BrazeNotificationStyleFactory.u()";
        }
    }
}
