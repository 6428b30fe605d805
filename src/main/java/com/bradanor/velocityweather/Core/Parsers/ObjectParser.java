/*
 * Parses only the first element of a data array into one model.
 */
package com.bradanor.velocityweather.Core.Parsers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.function.Function;

/** The model of the first object of the data array; null when there is none. */
public class ObjectParser<E> implements Parser<E> {
    private final Function<JSONObject, E> item;

    public ObjectParser(Function<JSONObject, E> item) {
        this.item = item;
    }

    @Override
    public E parse(JSONArray data) {
        // optJSONObject(0) gives null for an empty array or a first entry that is not an object.
        // Later entries are never looked at.
        JSONObject first = data == null ? null : data.optJSONObject(0);
        return first == null ? null : item.apply(first);
    }
}
