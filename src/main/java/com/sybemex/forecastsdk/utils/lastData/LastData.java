/*
 * Saves and loads any object as JSON in a private SharedPreferences file named by the store, one
 * string per location key. The shared Gson writes Date as epoch milliseconds and OffsetDateTime as
 * ISO-8601 text with its offset, and reads both back the same way, so stored times keep their
 * instant and offset. A read treats a missing context, key or entry and text that no longer parses
 * alike, as null.
 */
package com.sybemex.forecastsdk.utils.lastData;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.time.OffsetDateTime;
import java.util.Date;

/** The last weather data of each location, kept as JSON in one preferences file per kind under the location's key. */
final class LastData {
    /**
     * Built once and shared by every store; a Gson instance can be used from several threads.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (date, type, c) -> new JsonPrimitive(date.getTime()))
            .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, c) -> new Date(json.getAsLong()))
            .registerTypeAdapter(OffsetDateTime.class, (JsonSerializer<OffsetDateTime>) (time, type, c) -> new JsonPrimitive(time.toString()))
            .registerTypeAdapter(OffsetDateTime.class, (JsonDeserializer<OffsetDateTime>) (json, type, c) -> OffsetDateTime.parse(json.getAsString()))
            .create();

    /** The data stored under key, or null when there is none or it no longer parses. */
    static <T> T get(Context context, String store, String key, Type type) {
        String json = context == null || key == null ? null : context.getSharedPreferences(store, Context.MODE_PRIVATE).getString(key, null);
        try {
            return json == null ? null : gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Stores data under newKey; data under oldKey, the location's previous key, is dropped. */
    static void save(Context context, String store, Object data, String oldKey, String newKey) {
        // Without a context or a new key nothing is stored, and oldKey is not removed either.
        if (context == null || newKey == null) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(store, Context.MODE_PRIVATE).edit();
        // When oldKey equals newKey, the put made later in the same editor wins and the data is
        // kept.
        if (oldKey != null) editor.remove(oldKey);
        // apply updates memory at once and writes to disk in the background, so a get right after
        // sees the new value.
        editor.putString(newKey, gson.toJson(data)).apply();
    }
}
