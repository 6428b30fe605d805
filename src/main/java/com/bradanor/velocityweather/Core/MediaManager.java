/*
 * Caches decoded resource images, scaled copies of them, and map marker descriptors for the whole
 * app, all behind one shared instance. Images are decoded once by resource id. Scaled copies are
 * derived from the cached original and stored under a key that includes the width. Descriptors
 * reuse the same key in a separate map that never evicts.
 */
package com.bradanor.velocityweather.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.concurrent.ConcurrentHashMap;

/** Decoded images of the SDK's symbols and their map descriptors, kept in memory by key. */
public class MediaManager {
    /**
     * Created eagerly, so every caller shares the same caches.
     */
    private static final MediaManager INSTANCE = new MediaManager();
    /**
     * The budget is measured in bytes through sizeOf: 8 * 1024 * 1024 = 8388608. Past that, the
     * least recently used bitmaps are evicted.
     */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    /**
     * Nothing here ever removes a descriptor, so this map only grows, with one entry per resource
     * and width.
     */
    private final ConcurrentHashMap<String, BitmapDescriptor> descriptors = new ConcurrentHashMap<>();

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmapFromCache(String key) {
        return bitmaps.get(key);
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        // A null bitmap is never stored, because LruCache rejects null values.
        if (bitmap != null) bitmaps.put(key, bitmap);
    }

    public Bitmap getBitmap(Context context, int resId) {
        String key = "res_" + resId;
        Bitmap bitmap = getBitmapFromCache(key);
        // If decoding fails, nothing is cached and null is returned, so the next call tries again.
        if (bitmap == null) addBitmapToCache(key, bitmap = BitmapFactory.decodeResource(context.getResources(), resId));
        return bitmap;
    }

    /** The image scaled to width pixels, keeping its aspect ratio. */
    public Bitmap getBitmap(Context context, int resId, int width) {
        String key = "res_" + resId + "_" + width;
        Bitmap bitmap = getBitmapFromCache(key);
        // The original is loaded only on a miss for this width, and it may itself come from the
        // cache.
        Bitmap source = bitmap == null ? getBitmap(context, resId) : null;
        if (source != null) {
            // Integer maths multiplies first: a 200x100 source at width 50 gives a height of
            // 100*50/200 = 25. The max(1) calls guard against zero sizes.
            int height = Math.max(1, source.getHeight() * width / Math.max(1, source.getWidth()));
            addBitmapToCache(key, bitmap = Bitmap.createScaledBitmap(source, Math.max(1, width), height, true));
        }
        return bitmap;
    }

    public BitmapDescriptor getBitmapDescriptorFromCache(String key) {
        return descriptors.get(key);
    }

    public void addBitmapDescriptorToCache(String key, BitmapDescriptor descriptor) {
        if (descriptor != null) descriptors.put(key, descriptor);
    }

    /** The image scaled to width pixels, as a marker icon. */
    public BitmapDescriptor getBitmapDescriptor(Context context, int resId, int width) {
        String key = "res_" + resId + "_" + width;
        BitmapDescriptor descriptor = getBitmapDescriptorFromCache(key);
        // Reuses the scaled bitmap cache, so a descriptor miss usually skips decoding.
        if (descriptor == null) addBitmapDescriptorToCache(key, descriptor = BitmapDescriptorFactory.fromBitmap(getBitmap(context, resId, width)));
        return descriptor;
    }
}
