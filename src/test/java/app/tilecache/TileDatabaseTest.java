/*
 * Checks TileDatabase's reservation counting with Robolectric's application context. A new
 * TileDatabase holds one reservation (db.reservation); releasing it closes the counter, after
 * which no new reservation is accepted. The last test runs ProductChangeTask synchronously by
 * calling doInBackground directly.
 */
package app.tilecache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TileDatabaseTest {

    @Test
    public void storesALoadableTileOncePerKey() {
        // Construction takes the reservation the tests release at the end.
        TileDatabase db = new TileDatabase(RuntimeEnvironment.getApplication());
        db.saveTile(7, 3, 2, 1, new byte[]{1, 2, 3});
        db.saveTile(7, 3, 2, 1, new byte[]{9}); // the unique key keeps the first image

        assertArrayEquals(new byte[]{1, 2, 3}, db.loadTile(7, 3, 2, 1));
        // Only the first argument differs here, and loadTile finds no row.
        assertNull(db.loadTile(8, 3, 2, 1));
        // Released so the test leaves the counter closed and the database not held.
        db.reservation.release();
    }

    @Test
    public void lastReleaseClosesTheDatabaseAndRefusesNewReservations() throws Exception {
        TileDatabase db = new TileDatabase(RuntimeEnvironment.getApplication());
        db.saveTile(1, 1, 1, 1, new byte[]{5});
        // The count of 1 is the constructor's reservation; saving a tile takes none that stays.
        assertEquals(1, db.counter.count);

        db.reservation.release();
        db.reservation.release(); // a second release of the same reservation counts nothing

        assertEquals(0, db.counter.count);
        // The test expects active to stay true even though the count has reached 0.
        assertTrue(db.counter.active);
        try {
            // Constructing a reservation on the closed counter must throw ReservationException;
            // reaching the next line fails the test.
            new com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.DatabaseReservation(db.counter);
            throw new AssertionError("reservation after close");
        } catch (ReservationException expected) {
        }
    }

    @Test
    public void aProductChangeAfterTheCloseLeavesTheClosedDatabaseAlone() {
        TileDatabase db = new TileDatabase(RuntimeEnvironment.getApplication());
        // productHash stays 0, but the task stops before it would use it.
        tilecache.ProductChangeTask change = new tilecache.ProductChangeTask();
        change.database = db;
        db.reservation.release();

        // null means the reservation was refused and no delete ran; the count staying 0 shows
        // nothing reopened the database.
        assertNull(change.doInBackground());
        assertEquals(0, db.counter.count);
    }
}
