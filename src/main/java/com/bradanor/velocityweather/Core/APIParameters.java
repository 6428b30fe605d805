/*
 * Collects query parameters in insertion order and renders them as an encoded query string. put
 * returns this, so calls can be chained, and values are turned into strings when they are put.
 */
package com.bradanor.velocityweather.Core;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/** Query parameters of an API request, in the order they were put. */
public class APIParameters {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public APIParameters() { }

    public APIParameters(String key, Object value) {
        put(key, value);
    }

    public APIParameters put(String key, Object value) {
        // Null values are dropped, e.g. put("a", 1).put("b", null) renders "a=1"; putting a key
        // again replaces its value but keeps its first position.
        if (value != null) values.put(key, String.valueOf(value));
        return this;
    }

    /** The encoded query string, e.g. "lat=1.5&lon=2". */
    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (query.length() > 0) query.append('&');
            // Keys and values are percent-encoded, e.g. a space becomes "%20", so '&' and '='
            // inside them cannot split the query.
            query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return query.toString();
    }
}
