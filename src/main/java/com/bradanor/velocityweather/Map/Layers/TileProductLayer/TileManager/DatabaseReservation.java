/*
 * Reference-counts the users of a shared tile database through a ReservationState, locking on that
 * state object so that reservations and releases on different threads see one consistent count.
 * Each holder must call release when done.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager;

import app.tilecache.ReservationException;
import app.tilecache.ReservationState;

public class DatabaseReservation {
	public final ReservationState counter;
	public boolean released;

	/**
	 * Fails once the state is active, meaning the database is already closed. Otherwise it counts
	 * one more holder.
	 */
	public DatabaseReservation(ReservationState counter) throws ReservationException {
		this.counter = counter;
		this.released = false;

		synchronized(counter) {
			if (counter.active) {
				throw new ReservationException();
			}
			// Two reservations raise the count to 2; the first release leaves 1, and the second
			// drops it to 0 and closes the database.
			counter.count++;
		}
	}

	/**
	 * The database closes only when the count drops to zero, i.e. after every holder has released.
	 */
	public void release() {
		// Only allow release to be called once
		if (!this.released) {
			this.released = true;
			ReservationState counter = this.counter;
			synchronized(counter) {
				// The last release closes the database
				if (--counter.count == 0 && !counter.active) {
					counter.helper.close();
					counter.active = true;
				}
			}
		}
	}
}
