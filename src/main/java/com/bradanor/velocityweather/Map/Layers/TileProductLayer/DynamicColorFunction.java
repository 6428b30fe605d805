/*
 * Acts as one Function whose mapping is fixed by an integer chosen at construction, so a single
 * class serves as many different mappings. Selector 0 expects an android.util.Pair and returns its
 * second element cast to ProductInstance. Selectors 1 through 28, and every other value, cast the
 * input to DynamicScheme, pass it to one MaterialDynamicColors method and return that method's
 * result. The input's type must match the selector, because a mismatch fails with a
 * ClassCastException at the cast.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import android.util.Pair;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.function.Function;

// The selector picks the mapping: 0 takes the ProductInstance out of a Pair,
// every other value maps a DynamicScheme through MaterialDynamicColors.
public final class DynamicColorFunction implements Function {
    /**
     * Read on every apply call and never changed after construction, so each instance keeps one
     * mapping for its whole lifetime.
     */
    public final int selector;

    public DynamicColorFunction(int selector) {
        this.selector = selector;
    }

    /**
     * Input and output are raw Object because the class implements the raw Function type, so the
     * cast inside each case is the only type check.
     */
    @Override
    public final Object apply(Object o) {
        switch (selector) {
            case 0:
                // A null Pair throws NullPointerException when its second field is read, while a
                // null second element passes the cast and is returned as null.
                return (ProductInstance) ((Pair) o).second;
            case 1:
                return MaterialDynamicColors.n1((DynamicScheme) o);
            case 2:
                return MaterialDynamicColors.b2((DynamicScheme) o);
            case 3:
                return MaterialDynamicColors.N((DynamicScheme) o);
            case 4:
                return MaterialDynamicColors.l((DynamicScheme) o);
            case 5:
                return MaterialDynamicColors.n((DynamicScheme) o);
            case 6:
                return MaterialDynamicColors.n0((DynamicScheme) o);
            case 7:
                return MaterialDynamicColors.s((DynamicScheme) o);
            case 8:
                return MaterialDynamicColors.e((DynamicScheme) o);
            case 9:
                return MaterialDynamicColors.G((DynamicScheme) o);
            case 10:
                return MaterialDynamicColors.b0((DynamicScheme) o);
            case 11:
                return MaterialDynamicColors.e0((DynamicScheme) o);
            case 12:
                return MaterialDynamicColors.F0((DynamicScheme) o);
            case 13:
                return MaterialDynamicColors.i((DynamicScheme) o);
            case 14:
                return MaterialDynamicColors.E0((DynamicScheme) o);
            case 15:
                return MaterialDynamicColors.e2((DynamicScheme) o);
            case 16:
                return MaterialDynamicColors.C0((DynamicScheme) o);
            case 17:
                return MaterialDynamicColors.V((DynamicScheme) o);
            case 18:
                return MaterialDynamicColors.a2((DynamicScheme) o);
            case 19:
                return MaterialDynamicColors.r0((DynamicScheme) o);
            case 20:
                return MaterialDynamicColors.p((DynamicScheme) o);
            case 21:
                return MaterialDynamicColors.t1((DynamicScheme) o);
            case 22:
                return MaterialDynamicColors.T1((DynamicScheme) o);
            case 23:
                return MaterialDynamicColors.g0((DynamicScheme) o);
            case 24:
                return MaterialDynamicColors.z0((DynamicScheme) o);
            case 25:
                return MaterialDynamicColors.Y((DynamicScheme) o);
            case 26:
                return MaterialDynamicColors.W0((DynamicScheme) o);
            case 27:
                return MaterialDynamicColors.I((DynamicScheme) o);
            case 28:
                return MaterialDynamicColors.H((DynamicScheme) o);
            // Catches selector 29 and above as well as any negative selector, so no value falls
            // through without a mapping.
            default:
                return MaterialDynamicColors.w((DynamicScheme) o);
        }
    }
}
