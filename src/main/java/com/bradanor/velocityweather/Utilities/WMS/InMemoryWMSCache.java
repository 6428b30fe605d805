/*
 * Keeps fetched WMS image bytes in a thread-safe map, so the same product time and map rectangle
 * need not be fetched again until flush empties it.
 */
package com.bradanor.velocityweather.Utilities.WMS;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Utilities.MapHelper;

import java.util.concurrent.ConcurrentHashMap;

/** WMS images kept in memory, by instance time and map rectangle. */
public class InMemoryWMSCache {
    private final ConcurrentHashMap<String, byte[]> images = new ConcurrentHashMap<>();

    /**
     * Two rectangles with the same corners but a different pixel size are kept as separate
     * entries.
     */
    private static String key(ProductInstance instance, MapHelper.WMSMapRect rect) {
        return instance.time + " " + rect.sw + " " + rect.ne + " " + rect.imageWidth + "x" + rect.imageHeight;
    }

    public byte[] get(ProductInstance instance, MapHelper.WMSMapRect rect) {
        return instance == null ? null : images.get(key(instance, rect));
    }

    public void put(ProductInstance instance, MapHelper.WMSMapRect rect, byte[] image) {
        // Null images are skipped because ConcurrentHashMap rejects null values.
        if (image != null) images.put(key(instance, rect), image);
    }

    public void flush() {
        images.clear();
    }
}
