/*
 * Draws round marker bitmaps on a fresh ARGB_8888 canvas: a disc in the given colour, centred in
 * the bitmap, with an optional white ring for the selected state. The square city bitmap is built
 * by the same routine.
 */
package com.bradanor.velocityweather.Map.Layers.StormVectors;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** The marker of a storm vector (a dot of the type's colour, ringed in white when selected) and of a city. */
public final class StormVectorResources {
    public static Bitmap getBitmap(int width, int height, float scale, int color, boolean selected) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle fits the shorter side, so a 20×30 bitmap gets a radius of 10.
        float radius = Math.min(width, height) / 2f;
        if (selected) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(width / 2f, height / 2f, radius, paint);
            // The coloured disc shrinks by 2·scale pixels, which leaves a white ring of that
            // width; at scale 1.5 the ring is 3 pixels wide.
            radius -= 2 * scale;
        }
        paint.setColor(color);
        canvas.drawCircle(width / 2f, height / 2f, radius, paint);
        return bitmap;
    }

    public static Bitmap getCityBitmap(int size, int color) {
        // Sizes below 1 are raised to 1 because Bitmap.createBitmap rejects zero or negative
        // dimensions.
        return getBitmap(Math.max(size, 1), Math.max(size, 1), 1, color, false);
    }
}
