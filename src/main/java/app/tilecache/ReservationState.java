/*
 * Holds the tile open helper, a count starting at 0, and an active flag starting false.
 */
package app.tilecache;

public final class ReservationState {

    public ReservationState(TileCacheOpenHelper helper) {
        this.helper = helper;
    }

    public final TileCacheOpenHelper helper;
    public int count = 0;
    public boolean active = false;
}
