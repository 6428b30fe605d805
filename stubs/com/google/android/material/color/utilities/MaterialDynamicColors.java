// Stand-in for Material Components' MaterialDynamicColors (color utilities, not served here). Each
// obfuscated selector reads one colour of a scheme; the stand-in scheme holds only its source
// colour, so each returns that.
package com.google.android.material.color.utilities;

public final class MaterialDynamicColors {
    /**
     * Every selector here returns the same source colour and ignores isDark, so all roles and both
     * light and dark schemes match; the library gives each role its own tone.
     */
    public static Integer n1(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer b2(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer N(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer l(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer n(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer n0(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer s(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer e(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer G(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer b0(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer e0(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer F0(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer i(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer E0(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer e2(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer C0(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer V(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer a2(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer r0(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer p(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer t1(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer T1(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer g0(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer z0(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer Y(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer W0(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer I(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer H(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
    public static Integer w(DynamicScheme scheme) {
        return scheme.sourceColorArgb;
    }
}
