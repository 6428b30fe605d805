/*
 * Makes and caches the icon bitmap for an earthquake magnitude. The magnitude is cut down to a
 * whole level of at least 1, and the cache key comes from that level. On a cache miss, the level
 * is drawn as that many half-transparent circles around one centre.
 */
package com.bradanor.velocityweather.Mapbox.Layers.Earthquakes;

import helpers.ImageKeys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.MediaManager;

public class EarthquakesResources {

    public static Bitmap getBitmap(Context context, double magnitude) {
        // Magnitudes below 1, including negative ones, become level 1, and the cast truncates the
        // rest, so 5.7 gives 5.
        int level = magnitude < 1 ? 1 : (int) magnitude;

        String id = getBitmapKeyString(level);

        float scale = context.getResources().getDisplayMetrics().density;
        // The side is level*10 dp. Level 5 at density 2 gives 100 px, and the outer circle's
        // radius of 5*5*2 = 50 px fills it exactly.
        int sizePixels = (int) (level * 10 * scale);

        Bitmap bitmap = MediaManager.getInstance().getBitmapFromCache(id);

        // A cached bitmap that has been recycled is drawn again and replaces the cache entry.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }

        bitmap = Bitmap.createBitmap(sizePixels, sizePixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Levels above 4 use one color and lower levels use the other.
        int color = Color.parseColor(level > 4 ? "#490303" : "#034912");

        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // With half alpha, the overlapping circles build up darker toward the centre.
        paint.setAlpha(128);

        for (int i = 1; i <= level; i++) {
            canvas.drawCircle(sizePixels / 2, sizePixels / 2, i * 5 * scale, paint);
        }

        MediaManager.getInstance().addBitmapToCache(id, bitmap);
        return bitmap;
    }

    @NonNull
    public static String getBitmapKeyString(double magnitude) {
        // Floors the value the same way getBitmap does, so both overloads give the same key for a
        // magnitude.
        if (magnitude < 1) {
            magnitude = 1;
        }
        return getBitmapKeyString((int)magnitude);
    }

    @NonNull
    public static String getBitmapKeyString(int magnitude) {
        return ImageKeys.key(magnitude, "Earthquake_");
    }
}
