/*
 * Fluent settings that Layer.load copies, z-index and opacity only. Each setter returns this, so
 * calls can be chained.
 */
package com.bradanor.velocityweather.Map;

/**
 * What a layer is created with: its order on the map, its opacity and how many hours back its data
 * reach. Each layer type takes its own subclass.
 */
public class LayerOptions {
    /**
     * The defaults are z-index 0.5, full opacity and 24 hours back. Values are stored as given,
     * with no range checks.
     */
    private float zIndex = 0.5f;
    private float opacity = 1f;
    private int maxAge = 24;

    /**
     * Chained calls return LayerOptions, not the subclass type.
     */
    public LayerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public LayerOptions opacity(float opacity) {
        this.opacity = opacity;
        return this;
    }

    public LayerOptions maxAge(int maxAge) {
        this.maxAge = maxAge;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getMaxAge() {
        return maxAge;
    }
}
