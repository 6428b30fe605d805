package androidx.media3.exoplayer.trackselection;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.Comparator;

/**
 * App code under a shrinker's name: orders the product instances of a tile product by date (kinds
 * 11 to 15 are the min/max/sort steps of DataTaskRunnable).
 */
public final class a_2 implements Comparator<ProductInstance> {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(ProductInstance a, ProductInstance b) {
        return a.date.compareTo(b.date);
    }
}
