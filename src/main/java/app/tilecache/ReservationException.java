/*
 * Checked exception with no message; TileDatabase catches it and keeps a null reservation.
 */
package app.tilecache;

public final class ReservationException extends Exception {
    private static final long serialVersionUID = 1L;
}
