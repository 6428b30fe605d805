/*
 * Builds snapshot paths from the widget id, place and size, and writes and reads them as PNG. It
 * also removes all of a widget's files at once by their shared name prefix.
 */
package com.bradanor.mobilemet.utils.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The map widgets' snapshots, kept as PNG files in the app's files folder. A file's name tells the
 * widget, the place (or the default location) and the size, e.g. widget_42_kc1_small.png.
 */
public final class BitmapUtils {

    public static String generateUniqueName(Context context, int widgetId, boolean isDefault, String placeId, String sizeLabel) {
        // isDefault wins over placeId, and a null placeId leaves that part empty: widget 42 with
        // no place and size small gives widget_42__small.png.
        String place = isDefault ? "default" : placeId == null ? "" : placeId;
        return new File(context.getFilesDir(), "widget_" + widgetId + "_" + place + "_" + sizeLabel + ".png").getPath();
    }

    /** Writes the bitmap under its unique name and returns the path, or "" when it cannot be written. */
    public static String save(Context context, int widgetId, String placeId, boolean isDefault, String sizeLabel, Bitmap bitmap) {
        String path = generateUniqueName(context, widgetId, isDefault, placeId, sizeLabel);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (IOException e) {
            return "";
        }
    }

    /** The bitmap at path, or null when there is none. */
    public static Bitmap load(String path) {
        // decodeFile also returns null when the file is not a decodable image.
        return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
    }

    /** Deletes every snapshot of the widget. */
    public static void deleteBitmaps(Context context, int widgetId) {
        // The underscore after the id keeps widget 4 from matching widget 42's files, because
        // "widget_4_" is not a prefix of "widget_42_".
        File[] files = context.getFilesDir().listFiles((dir, name) -> name.startsWith("widget_" + widgetId + "_"));
        // listFiles returns null when the folder cannot be listed.
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
