/*
 * Holds a layer's creation settings with defaults (z-index 0.5, full opacity, 72 hours, 100
 * instances). Its fluent setters cast this to the subclass type T.
 */
package com.bradanor.velocityweather.Mapbox;

/**
 * Settings a MapboxLayer is created with. The setters return the options themselves, typed as the
 * subclass, so they chain: new TileProductLayerOptions(...).opacity(0.85f).zIndex(0.8f).
 */
@SuppressWarnings("unchecked")
public class MapboxLayerOptions<T extends MapboxLayerOptions<T>> {
    protected float zIndex = 0.5f;
    protected float opacity = 1f;
    /** Hours of data the layer asks for. */
    protected int maxAge = 72;
    /**
     * Set only by the constructor; no setter changes it.
     */
    protected MapboxLayerType layerType;
    /** The most instances the layer asks for: 100 unless set, as the product controller's DEFAULT_INSTANCES_LIMIT. */
    public int instancesLimit = 100;

    public MapboxLayerOptions(MapboxLayerType layerType) {
        this.layerType = layerType;
    }

    public float getZIndex() {
        return zIndex;
    }

    public float getOpacity() {
        return opacity;
    }

    public MapboxLayerType getLayerType() {
        return layerType;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public T zIndex(float zIndex) {
        this.zIndex = zIndex;
        return (T) this;
    }

    public T opacity(float opacity) {
        this.opacity = opacity;
        return (T) this;
    }

    public T maxAge(int maxAge) {
        this.maxAge = maxAge;
        return (T) this;
    }

    public T instancesLimit(int instancesLimit) {
        this.instancesLimit = instancesLimit;
        return (T) this;
    }
}
