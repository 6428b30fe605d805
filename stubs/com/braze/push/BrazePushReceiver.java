// Stand-in for Braze's BrazePushReceiver (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.push;

public class BrazePushReceiver {
    public static final class Companion {
        public static String a() {
            return "BrazePushReceiver.a()";
        }
        public static String b() {
            return "BrazePushReceiver.b()";
        }
        public static String c() {
            return "BrazePushReceiver.c()";
        }
        public static String e(String p0, String p1) {
            return "BrazePushReceiver.e(" + p0 + ", " + p1 + ")";
        }
        public static String f() {
            return "BrazePushReceiver.f()";
        }
        public static String g(String p0) {
            return "BrazePushReceiver.g(" + p0 + ")";
        }
        public static String h(int p0) {
            return "BrazePushReceiver.h(" + p0 + ")";
        }
        public static String i() {
            return "BrazePushReceiver.i()";
        }
        public static String j() {
            return "BrazePushReceiver.j()";
        }
        public static String k() {
            return "BrazePushReceiver.k()";
        }
        public static String l(String p0) {
            return "BrazePushReceiver.l(" + p0 + ")";
        }
        public static String m() {
            return "BrazePushReceiver.m()";
        }
        public static String n(android.content.Intent p0) {
            return "BrazePushReceiver.n(" + p0 + ")";
        }
        public static String o() {
            return "BrazePushReceiver.o()";
        }
        public static String p(String p0) {
            return "BrazePushReceiver.p(" + p0 + ")";
        }
        public static String q() {
            return "BrazePushReceiver.q()";
        }
        public static String r(android.os.Bundle p0) {
            return "BrazePushReceiver.r(" + p0 + ")";
        }
        public static String s(android.content.Intent p0) {
            return "BrazePushReceiver.s(" + p0 + ")";
        }
        public static String t() {
            return "BrazePushReceiver.t()";
        }
        public static String u(android.content.Intent p0) {
            return "BrazePushReceiver.u(" + p0 + ")";
        }
        public static String v() {
            return "BrazePushReceiver.v()";
        }
        public static String w(com.braze.models.push.BrazeNotificationPayload p0) {
            return "BrazePushReceiver.w(" + p0 + ")";
        }
        public static String x() {
            return "BrazePushReceiver.x()";
        }
    }
}
