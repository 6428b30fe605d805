/*
 * The parsing contract that ListParser and ObjectParser share.
 */
package com.bradanor.velocityweather.Core.Parsers;

import org.json.JSONArray;

/** Turns the "data" array of a text product into its model. */
public interface Parser<T> {
    T parse(JSONArray data);
}
