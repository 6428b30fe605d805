// Stand-in for the Mapbox Maps SDK's style Layer: an id, the source it draws, its filter and its
// paint and layout properties by their style-specification names.
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.HashMap;
import java.util.Map;

public abstract class Layer {
    private final String id;
    private final String sourceId;
    private final Map<String, PropertyValue<?>> properties = new HashMap<>();
    Expression filter;

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Expression getFilter() {
        return filter;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values) {
            properties.put(value.name, value);
        }
    }

    /** Stand-in internal: the value set under a style-specification name, or null. */
    public Object getPropertyValue(String name) {
        PropertyValue<?> value = properties.get(name);
        return value == null ? null : value.value;
    }
}
