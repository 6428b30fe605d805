/*
 * Draws round blue markers with white centred text. Both createIcon overloads pick a label and
 * share icon(); sizeForZoom is a separate size rule.
 */
package graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/** The round marker of a clustered layer item, with the item count or a label on it. */
public final class ClusterIconFactory {
    /**
     * A count of 0 or 1 gives an unlabelled circle; only counts above 1 are written on it.
     */
    public static Bitmap createIcon(Context context, int count) {
        return icon(context, count > 1 ? String.valueOf(count) : "");
    }

    /** The marker icon of a cluster (count above 1) or of one item, labelled with the first letter of its type. */
    public static BitmapDescriptor createIcon(Context context, int count, String type) {
        // Precedence: a count above 1 wins, then a null or empty type gives "", else the type's
        // first character.
        return BitmapDescriptorFactory.fromBitmap(icon(context, count > 1 ? String.valueOf(count) : type == null || type.isEmpty() ? "" : type.substring(0, 1)));
    }

    private static Bitmap icon(Context context, String label) {
        float density = context.getResources().getDisplayMetrics().density;
        // Labels of two or more characters get the larger circle: at density 2, "12" gives
        // round(30*2) = 60 px and "7" gives 48 px.
        int size = Math.round((label.length() > 1 ? 30 : 24) * density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0, 90, 170));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
        // and centres the glyphs vertically on the circle.
        canvas.drawText(label, size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }

    /** The marker size in pixels for a zoom level: 12, 18 or 24 dp. */
    public static int sizeForZoom(float density, float zoom) {
        // At density 2, zoom 5.9 gives 24 px, zoom 7 gives 36 px, and zoom 9 or more gives 48 px.
        return Math.round(density * (zoom < 6 ? 12 : zoom < 9 ? 18 : 24));
    }
}
