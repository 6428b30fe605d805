/*
 * Builds one ProductEntryTable from a JSON file, adding the primary list before the secondary
 * list, so every primary id is lower than every secondary id. Any failure to open or parse,
 * including a missing required field, is logged and leaves the entries added before it, possibly
 * none, so the caller always gets a table. A broken downloaded file does not lead to a second try
 * with the assets copy.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the map's products config: the one the app's config service last sent (products.json in
 * the app's files), else the one shipped in the assets. "products" lists the primary overlays,
 * "secondary" the layers shown over them; each entry has "name", "productCode" and "config", and
 * may have the other fields of MapProductEntry.
 */
public class MapProductParser {
    public ProductEntryTable getProductConfig(Context context) {
        ProductEntryTable table = new ProductEntryTable();
        File downloaded = new File(context.getFilesDir(), "products.json");
        // try-with-resources closes whichever stream was opened, on success and on failure.
        try (InputStream in = downloaded.exists() ? new FileInputStream(downloaded) : context.getAssets().open("products.json")) {
            // getAsJsonObject throws IllegalStateException when the root is not an object; the
            // catch below takes it.
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // An absent key gives a null array, which add skips, so either list may be left out.
            add(table, json.getAsJsonArray("products"), false);
            add(table, json.getAsJsonArray("secondary"), true);
        } catch (IOException | RuntimeException e) {
            Log.e("MapProductParser", "Cannot read the products config", e);
        }
        return table;
    }

    private static void add(ProductEntryTable table, JsonArray products, boolean secondary) {
        if (products == null) return;
        for (JsonElement element : products) {
            // A non-object element throws and ends the whole load at this entry.
            JsonObject product = element.getAsJsonObject();
            MapProductEntry entry = new MapProductEntry();
            // name and productCode are required: when one is missing get returns null and this
            // call throws NullPointerException.
            entry.displayName = product.get("name").getAsString();
            entry.code = product.get("productCode").getAsString();
            entry.config = product.has("config") ? product.get("config").getAsString() : "Mask1-Mercator";
            entry.secondary = secondary;
            // Optional fields keep MapProductEntry's defaults when absent, such as transparency 15
            // and panLat -1000.
            if (product.has("transparency")) entry.transparency = product.get("transparency").getAsInt();
            if (product.has("deltaSeconds")) entry.deltaSeconds = product.get("deltaSeconds").getAsInt();
            if (product.has("pastFrames")) entry.pastFrames = product.get("pastFrames").getAsInt();
            if (product.has("futureFrames")) entry.futureFrames = product.get("futureFrames").getAsInt();
            if (product.has("panLat")) entry.panLat = product.get("panLat").getAsDouble();
            if (product.has("panLon")) entry.panLon = product.get("panLon").getAsDouble();
            if (product.has("zoom")) entry.zoomLevel = product.get("zoom").getAsFloat();
            if (product.has("enabled")) entry.enabled = product.get("enabled").getAsBoolean();
            if (product.has("switchable")) entry.switchable = product.get("switchable").getAsBoolean();
            // The entry's id is its position in entries, so it depends on the order of both lists.
            table.entries.add(entry);
        }
    }
}
