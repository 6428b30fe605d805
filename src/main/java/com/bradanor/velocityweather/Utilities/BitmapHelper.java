/*
 * Makes solid-color bitmaps.
 */
package com.bradanor.velocityweather.Utilities;

import android.graphics.Bitmap;

public final class BitmapHelper {
    /** An ARGB bitmap filled with color. */
    public static Bitmap createBitmap(int width, int height, int color) {
        // Sizes below 1 are raised to 1, because Bitmap.createBitmap rejects zero or negative
        // sizes; e.g. 0×5 gives 1×5.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
