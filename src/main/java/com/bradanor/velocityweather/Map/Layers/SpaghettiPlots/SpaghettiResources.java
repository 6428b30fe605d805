/*
 * Draws and caches the bitmaps used for spaghetti plot markers, using the MediaManager singleton's
 * descriptor and bitmap caches. createMarkerIcon returns a ring icon, checking the descriptor
 * cache and then the bitmap cache under the same key and drawing only when both miss.
 * getTextBitmap draws a coloured label bar with white text and caches it by size, colour and text.
 */
package com.bradanor.velocityweather.Map.Layers.SpaghettiPlots;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.MediaManager;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.Locale;

public class SpaghettiResources {
    /**
     * For a 45 px icon at density 3, the radius is 45/4 = 11 with integer division and the centre
     * is 22,22. A white disc of radius 11 (or 17 with drawOutline) is drawn, then a colour ring of
     * radius 11 with a 6 px stroke. A colour of 0 leaves the bitmap transparent.
     */
    public static BitmapDescriptor createMarkerIcon(int width, int height, float density, int color, boolean drawOutline) {
        final String text = String.format(Locale.US,"Spaghetti_Marker_%dx%d_%d_%b", width, height, color, drawOutline);
        BitmapDescriptor descriptor = MediaManager.getInstance().getBitmapDescriptorFromCache(text);
        if(descriptor == null) {
            String bitmapTag = String.format(Locale.US, "Spaghetti_Marker_%dx%d_%d_%b", width, height, color, drawOutline);
            Bitmap bitmap = MediaManager.getInstance().getBitmapFromCache(bitmapTag);
            // Recycled cached bitmaps are redrawn, since a recycled bitmap can no longer be drawn
            // into a descriptor.
            if(bitmap == null || bitmap.isRecycled()) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                float radius;
                if(color != 0) {
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.WHITE);
                    if(!drawOutline) {
                        radius = height / 4;
                        canvas.drawCircle(width /2, height / 2, radius, paint);
                    }
                    else {
                        // The selected icon's white disc extends 2 dp beyond the coloured ring,
                        // which gives the ring a visible white halo.
                        radius = height / 4 + 2 * density;
                        canvas.drawCircle(width /2, height / 2, radius, paint);
                    }

                    paint.setColor(color);
                    paint.setStrokeWidth(2 * density);
                    paint.setStyle(Paint.Style.STROKE);
                    radius = height / 4;
                    canvas.drawCircle(width / 2, height / 2, radius, paint);
                }


                MediaManager.getInstance().addBitmapToCache(bitmapTag, bitmap);
            }
            descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            MediaManager.getInstance().addBitmapDescriptorToCache(text, descriptor);
        }

        return descriptor;
    }

    /**
     * width sets both the font size and the bitmap height, and height is used as the background
     * fill colour. For width 45, the text size is 36 and the bitmap is 45 px tall and 1.2 times
     * the measured text width.
     */
    public static Bitmap getTextBitmap(int width, int height, @NonNull String text) {
        final String text1 = String.format(Locale.US, "Spaghetti_Text_%d_%d_", width, height) + text;
        Bitmap bitmap = MediaManager.getInstance().getBitmapFromCache(text1);
        if(bitmap == null || bitmap.isRecycled()) {
            Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
            float textSize = 0.8F * width;
            tp.setTextSize(textSize);
            tp.setColor(height);
            int w = (int) (tp.measureText(text) * 1.2F);
            int h = width;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            // The whole bitmap is filled with the label colour before the paint switches to white
            // for the text.
            canvas.drawRect(new RectF(0, 0, w, h), tp);
            tp.setColor(Color.WHITE);
            // Starting at 10% of the width centres the text within the 20% extra width, and a
            // baseline at textSize keeps the glyphs inside the bar.
            canvas.drawText(text, w * 0.1F, textSize, tp);

            MediaManager.getInstance().addBitmapToCache(text1, bitmap);
        }
        return bitmap;
    }
}
