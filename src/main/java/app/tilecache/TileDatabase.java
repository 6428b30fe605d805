package app.tilecache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.DatabaseReservation;

public final class TileDatabase {

    /**
     * Columns for retrieving image blobs from the database.
     **/
    public final static String[] imageColumns = {"image"};

    /**
     * Open helper for the tile database.
     **/
    public final TileCacheOpenHelper database;

    /**
     * Reservation state shared with the database reservation.
     */
    public final ReservationState counter;

    /**
     * Reservation on the database, or null if none could be made.
     **/
    public final DatabaseReservation reservation;

    /**
     * Initializes a new instance of the TileDatabase class.
     *
     * @param context The Android context of the application.
     */
    public TileDatabase(final Context context) {
        // Version 5 with kind 0 selects the tile schema. A change of version wipes every cached
        // tile through onUpgrade.
        database = new TileCacheOpenHelper(context, "tilecache.db", null, 5, 0);
        counter = new ReservationState(database);

        DatabaseReservation tempReservation = null;
        // When the reservation cannot be made, reservation stays null. Every user of it must check
        // for null.
        try {
            tempReservation = new DatabaseReservation(counter);
        } catch (ReservationException reservationException) {
            tempReservation = null;
        }

        reservation = tempReservation;
    }

    /**
     * Loads the specified tile image out of the tile database.
     *
     * @param product The product identifier.
     * @param level The tile level.
     * @param x The x-coordinate of the tile.
     * @param y The y-coordinate of the tile.
     * @return The image data for the tile, if it exists in the database.
     */
    public final byte[] loadTile(final int product, final int level, final int x, final int y) {
        final SQLiteDatabase db = database.getReadableDatabase();
        // The arguments are bound as strings, in the same order as the ? placeholders below.
        final String[] args = new String[]{Integer.toString(product), Integer.toString(level), Integer.toString(x), Integer.toString(y)};
        Cursor cursor = null;
        try {
            // The inner finally closes the cursor even when the blob is returned.
            try {
                cursor = db.query("tiles", imageColumns, "product = ? and level = ? and x = ? and y = ?", args, (String)null, (String)null, (String)null);
                if (cursor.moveToFirst() == true) {
                    return cursor.getBlob(0);
                }
                // Null means either no stored tile or, through the outer catch, a read error.
                // Callers cannot tell the two apart.
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Log.e("TileManager", e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Saves the specified tile into the tile database.
     *
     * @param product The product identifier.
     * @param level The tile level.
     * @param x The x-coordinate of the tile.
     * @param y The y-coordinate of the tile.
     * @param data The image data for the tile.
     */
    public final void saveTile(final int product, final int level, final int x, final int y, final byte[] data) {
        final SQLiteDatabase db = database.getWritableDatabase();
        final ContentValues values = new ContentValues();

        values.put("product", product);
        values.put("level", level);
        values.put("x", x);
        values.put("y", y);
        values.put("image", data);

        try {
            // Because of the unique tile key, saving a tile that already exists throws here and is
            // only logged. The stored image is kept, not replaced.
            db.insertOrThrow("tiles", null, values);
        } catch (Exception e) {
            Log.e("TileManager", e.getLocalizedMessage());
        }
    }
}
