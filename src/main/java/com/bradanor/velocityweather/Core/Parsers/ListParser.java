/*
 * Builds a list model from a JSON array, given one factory for the list and one for each element.
 * The tropical parsers subclass it with fixed factories, and model classes use it for nested
 * arrays.
 */
package com.bradanor.velocityweather.Core.Parsers;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/** One model per object of the data array, collected in a new list. */
public class ListParser<E, L extends List<E>> implements Parser<L> {
    private final Supplier<L> list;
    private final Function<JSONObject, E> item;

    public ListParser(Supplier<L> list, Function<JSONObject, E> item) {
        this.list = list;
        this.item = item;
    }

    @Override
    public L parse(JSONArray data) {
        // Makes a fresh list on every call, so repeated parses never share a result.
        L result = list.get();
        // Null data gives the empty list.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject object = data.optJSONObject(i);
            // Entries that are not objects are skipped, so the result can be shorter than the
            // array, but it keeps the array's order.
            if (object != null) result.add(item.apply(object));
        }
        return result;
    }
}
