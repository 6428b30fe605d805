package androidx.emoji2.text.flatbuffer;

import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;

import java.util.function.Supplier;

/**
 * App code under a shrinker's name: kind 1 makes the empty ProductInstanceArray that filtered
 * instances are collected into.
 */
public final class i_2 implements Supplier<ProductInstanceArray> {
    public final int kind;

    public i_2(int kind) {
        this.kind = kind;
    }

    @Override
    public ProductInstanceArray get() {
        return new ProductInstanceArray();
    }
}
