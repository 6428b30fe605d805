/*
 * Deletes, on a worker thread, every tile row whose product differs from productHash. The
 * reservation keeps the database counted as in use during the delete.
 */
package tilecache;

import android.os.AsyncTask;

import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.DatabaseReservation;

import app.tilecache.ReservationException;
import app.tilecache.TileDatabase;

/**
 * Run when a TileManager switches product: the tiles of every other product leave the tile
 * database, so it holds the shown product's tiles only. The task holds a reservation while it
 * deletes; once the manager has closed the database there is nothing left to delete from.
 */
public final class ProductChangeTask extends AsyncTask<Void, Void, Integer> {
    public Integer result;
    public int productHash;
    public TileDatabase database;

    @Override
    public Integer doInBackground(Void... params) {
        DatabaseReservation reservation;
        try {
            // Throws once the counter is closed; the task then returns null and touches nothing.
            reservation = new DatabaseReservation(database.counter);
        } catch (ReservationException closed) {
            return null;
        }
        try {
            // "<>" keeps only rows of productHash. SQLiteDatabase.delete returns the number of
            // rows removed.
            result = database.database.getWritableDatabase().delete("tiles", "product <> ?", new String[]{Integer.toString(productHash)});
        } finally {
            // Released in finally, so a failing delete still gives back its reservation.
            reservation.release();
        }
        return result;
    }
}
