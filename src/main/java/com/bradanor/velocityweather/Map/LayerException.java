/*
 * Unchecked, so callers of addMarker need neither declare nor catch it.
 */
package com.bradanor.velocityweather.Map;

/** A layer could not draw on its map. */
public class LayerException extends RuntimeException {
    public LayerException(String message) {
        super(message);
    }
}
