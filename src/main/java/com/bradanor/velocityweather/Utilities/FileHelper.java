/*
 * Loads JSON files that ship with the code, through the class loader.
 */
package com.bradanor.velocityweather.Utilities;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FileHelper {
    /** Reads a JSON object from a file shipped on the class path (src/main/resources); null if absent or invalid. */
    public static JSONObject getJSONDataFromFile(String name) {
        try (InputStream in = FileHelper.class.getClassLoader().getResourceAsStream(name)) {
            // The whole stream is read as UTF-8 text; try-with-resources closes it even when
            // parsing fails.
            return in == null ? null : new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any read or parse error is logged with the file name and turned into null.
            Log.e(name + ": " + e);
            return null;
        }
    }
}
