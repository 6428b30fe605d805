// Stand-in for Braze's BrazeNotificationUtils (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.push;

public class BrazeNotificationUtils {
    public static String A(int p0) {
        return "BrazeNotificationUtils.A(" + p0 + ")";
    }
    public static String B() {
        return "BrazeNotificationUtils.B()";
    }
    public static String C() {
        return "BrazeNotificationUtils.C()";
    }
    public static String D(String p0) {
        return "BrazeNotificationUtils.D(" + p0 + ")";
    }
    public static String E() {
        return "BrazeNotificationUtils.E()";
    }
    public static String F() {
        return "BrazeNotificationUtils.F()";
    }
    public static String G(int p0) {
        return "BrazeNotificationUtils.G(" + p0 + ")";
    }
    public static String H() {
        return "BrazeNotificationUtils.H()";
    }
    public static String I(Integer p0) {
        return "BrazeNotificationUtils.I(" + p0 + ")";
    }
    public static String J(android.content.Intent p0) {
        return "BrazeNotificationUtils.J(" + p0 + ")";
    }
    public static String K() {
        return "BrazeNotificationUtils.K()";
    }
    public static String L() {
        return "BrazeNotificationUtils.L()";
    }
    public static String M() {
        return "BrazeNotificationUtils.M()";
    }
    public static String N() {
        return "BrazeNotificationUtils.N()";
    }
    public static String O() {
        return "BrazeNotificationUtils.O()";
    }
    public static String P() {
        return "BrazeNotificationUtils.P()";
    }
    public static String Q(android.content.Intent p0) {
        return "BrazeNotificationUtils.Q(" + p0 + ")";
    }
    public static String R() {
        return "BrazeNotificationUtils.R()";
    }
    public static String S() {
        return "BrazeNotificationUtils.S()";
    }
    public static String T() {
        return "BrazeNotificationUtils.T()";
    }
    public static String U() {
        return "BrazeNotificationUtils.U()";
    }
    public static String V(String p0) {
        return "BrazeNotificationUtils.V(" + p0 + ")";
    }
    public static String W() {
        return "BrazeNotificationUtils.W()";
    }
    public static String X() {
        return "BrazeNotificationUtils.X()";
    }
    public static String Y(Integer p0) {
        return "BrazeNotificationUtils.Y(" + p0 + ")";
    }
    public static String Z() {
        return "BrazeNotificationUtils.Z()";
    }
    public static String a(int p0) {
        return "BrazeNotificationUtils.a(" + p0 + ")";
    }
    public static String a0() {
        return "BrazeNotificationUtils.a0()";
    }
    public static String b() {
        return "BrazeNotificationUtils.b()";
    }
    public static String b0() {
        return "BrazeNotificationUtils.b0()";
    }
    public static String c() {
        return "BrazeNotificationUtils.c()";
    }
    public static String c0(com.braze.models.push.BrazeNotificationPayload p0) {
        return "BrazeNotificationUtils.c0(" + p0 + ")";
    }
    public static String d(String p0) {
        return "BrazeNotificationUtils.d(" + p0 + ")";
    }
    public static String d0() {
        return "BrazeNotificationUtils.d0()";
    }
    public static String e() {
        return "BrazeNotificationUtils.e()";
    }
    public static String e0() {
        return "BrazeNotificationUtils.e0()";
    }
    public static String f() {
        return "BrazeNotificationUtils.f()";
    }
    public static String f0() {
        return "BrazeNotificationUtils.f0()";
    }
    public static String g() {
        return "BrazeNotificationUtils.g()";
    }
    public static String g0() {
        return "BrazeNotificationUtils.g0()";
    }
    public static String h() {
        return "BrazeNotificationUtils.h()";
    }
    public static String h0() {
        return "BrazeNotificationUtils.h0()";
    }
    public static String i() {
        return "BrazeNotificationUtils.i()";
    }
    public static String i0() {
        return "BrazeNotificationUtils.i0()";
    }
    public static String j() {
        return "BrazeNotificationUtils.j()";
    }
    public static String j0() {
        return "BrazeNotificationUtils.j0()";
    }
    public static String k() {
        return "BrazeNotificationUtils.k()";
    }
    public static String k0() {
        return "BrazeNotificationUtils.k0()";
    }
    public static String l() {
        return "BrazeNotificationUtils.l()";
    }
    public static String l0() {
        return "BrazeNotificationUtils.l0()";
    }
    public static String m() {
        return "BrazeNotificationUtils.m()";
    }
    public static String m0() {
        return "BrazeNotificationUtils.m0()";
    }
    public static String n(String p0, boolean p1) {
        return "BrazeNotificationUtils.n(" + p0 + ", " + p1 + ")";
    }
    public static String n0() {
        return "BrazeNotificationUtils.n0()";
    }
    public static String o(String p0, String p1) {
        return "BrazeNotificationUtils.o(" + p0 + ", " + p1 + ")";
    }
    public static String o0(Integer p0) {
        return "BrazeNotificationUtils.o0(" + p0 + ")";
    }
    public static String p(int p0) {
        return "BrazeNotificationUtils.p(" + p0 + ")";
    }
    public static String p0() {
        return "BrazeNotificationUtils.p0()";
    }
    public static String q(String p0) {
        return "BrazeNotificationUtils.q(" + p0 + ")";
    }
    public static String r(String p0) {
        return "BrazeNotificationUtils.r(" + p0 + ")";
    }
    public static String r0() {
        return "BrazeNotificationUtils.r0()";
    }
    public static String s() {
        return "BrazeNotificationUtils.s()";
    }
    public static String s0() {
        return "BrazeNotificationUtils.s0()";
    }
    public static String t(String p0) {
        return "BrazeNotificationUtils.t(" + p0 + ")";
    }
    public static String u(String p0) {
        return "BrazeNotificationUtils.u(" + p0 + ")";
    }
    public static String v() {
        return "BrazeNotificationUtils.v()";
    }
    public static String w() {
        return "BrazeNotificationUtils.w()";
    }
    public static String y() {
        return "BrazeNotificationUtils.y()";
    }
    public static String z() {
        return "BrazeNotificationUtils.z()";
    }
}
