/*
 * Each get() returns a new, empty ProductInstanceArray, so every stream collection fills its own
 * container instead of a shared one.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;

import java.util.function.Supplier;

/**
 * Kind 1 makes the empty ProductInstanceArray that filtered
 * instances are collected into.
 */
public final class ProductInstanceArraySupplier implements Supplier<ProductInstanceArray> {
    public final int kind;

    public ProductInstanceArraySupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public ProductInstanceArray get() {
        return new ProductInstanceArray();
    }
}
