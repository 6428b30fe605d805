/*
 * Turns a JSONObject into text with its slashes unescaped.
 */
package com.sybemex.forecastsdk.controllers;

import org.json.JSONObject;

public final class JsonConversion {
    /** The JSON text of object, with "/" written as it is rather than escaped as "\/". */
    public static String jsonObjectToString(JSONObject object) {
        // For example, a\/b becomes a/b.
        return object.toString().replace("\\/", "/");
    }
}
