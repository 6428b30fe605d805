/*
 * Supplies marker images for cyclone points. Base and fan images are chosen by classification,
 * with null treated as "td", and are fetched through MediaManager at the requested size. History
 * dots are drawn on demand as filled circles and cached in MediaManager under a key built from
 * size and color; their descriptors are cached separately under the same key.
 */
package com.bradanor.velocityweather.Map.Layers.TropicalCyclones;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Resources;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.Locale;

public class TropicalCycloneResources {

    public static Bitmap getBasePointBitmap(Context context, String classification, int size) {
        // A null classification is looked up as "td", so the image-id lookup always receives a
        // string.
        String mSelectedClassification = classification != null ? classification : "td";
        int drawable = Resources.getTropicalBaseImageId(mSelectedClassification);
        return MediaManager.getInstance().getBitmap(context, drawable, size);
    }

    public static BitmapDescriptor getBasePointBitmapDescriptor(Context context, String classification, int size) {
        String mSelectedClassification = classification != null ? classification : "td";
        int drawable = Resources.getTropicalBaseImageId(mSelectedClassification);
        return MediaManager.getInstance().getBitmapDescriptor(context, drawable, size);
    }

    public static Bitmap getFanPointBitmap(Context context, String classification, int size) {
        String mSelectedClassification = classification != null ? classification : "td";
        int drawable = Resources.getTropicalFanImageId(mSelectedClassification);
        return MediaManager.getInstance().getBitmap(context, drawable, size);
    }

    public static BitmapDescriptor getFanPointBitmapDescriptor(Context context, String classification, int size) {
        String mSelectedClassification = classification != null ? classification : "td";
        int drawable = Resources.getTropicalFanImageId(mSelectedClassification);
        return MediaManager.getInstance().getBitmapDescriptor(context, drawable, size);
    }

    public static Bitmap getHistoryPointBitmap(int width, int height, int color) {
        // The color is concatenated into the pattern before formatting, so width 60, height 60 and
        // color -65536 give "Tropical_History_60x60_-65536".
        String key = String.format(Locale.US, "Tropical_History_" + "%dx%d_" + color, width, height);
        Bitmap bitmap = MediaManager.getInstance().getBitmapFromCache(key);

        // A cached bitmap that has been recycled cannot be drawn, so it is rebuilt and cached
        // again.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(color);
            p.setStrokeWidth(0);
            // Both the center and the radius come from width. For a 60 px bitmap the dot is
            // centered at (30, 30) with radius 15, so it spans half the width.
            c.drawCircle(width / 2, width / 2, width / 4, p);

            MediaManager.getInstance().addBitmapToCache(key, bitmap);
        }

        return bitmap;
    }

    public static BitmapDescriptor getHistoryPointBitmapDescriptor(int width, int height, int color) {

        String key = String.format(Locale.US, "Tropical_History_" + "%dx%d_" + color, width, height);

        BitmapDescriptor bitmapDescriptor = MediaManager.getInstance().getBitmapDescriptorFromCache(key);

        // On a descriptor miss the bitmap is fetched or drawn first, so both caches fill on the
        // first request for a given size and color.
        if (bitmapDescriptor == null) {

            Bitmap historyBitmap = getHistoryPointBitmap(width, height, color);
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(historyBitmap);

            MediaManager.getInstance().addBitmapDescriptorToCache(key, bitmapDescriptor);
        }

        return bitmapDescriptor;
    }

}
