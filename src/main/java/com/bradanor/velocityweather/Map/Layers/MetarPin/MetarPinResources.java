/*
 * Draws the METAR pin marker image, scaled to the screen's density. A new bitmap is created on
 * every call.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/** The METAR pin: a red drop, 24 by 36 dp, whose point is at the bottom centre. */
public final class MetarPinResources {
    public static Bitmap getBitmap(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 the bitmap is 48 by 72 px. It holds a circle of radius 24 centred at (24,
        // 24), then a triangle from (0, 24) and (48, 24) down to (24, 72) forming the point, then
        // a white dot of radius 8.
        int width = Math.round(24 * density);
        int height = Math.round(36 * density);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(211, 47, 47));
        canvas.drawCircle(width / 2f, width / 2f, width / 2f, paint);
        Path point = new Path();
        point.moveTo(0, width / 2f);
        point.lineTo(width, width / 2f);
        point.lineTo(width / 2f, height);
        point.close();
        canvas.drawPath(point, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(width / 2f, width / 2f, width / 6f, paint);
        return bitmap;
    }
}
