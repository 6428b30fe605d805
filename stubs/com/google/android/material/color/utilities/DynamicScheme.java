// Stand-in for Material Components' DynamicScheme (color utilities, not served here): a colour
// scheme made from one source colour.
package com.google.android.material.color.utilities;

public class DynamicScheme {
    public final int sourceColorArgb;
    public final boolean isDark;

    /**
     * The library's constructor takes a source Hct, a variant, a contrast level and tonal
     * palettes, not one ARGB int.
     */
    public DynamicScheme(int sourceColorArgb, boolean isDark) {
        this.sourceColorArgb = sourceColorArgb;
        this.isDark = isDark;
    }
}
