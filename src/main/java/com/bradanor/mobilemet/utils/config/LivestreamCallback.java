/*
 * One-method listener; SybeMexConfig holds one in its livestreamCallback field.
 */
package com.bradanor.mobilemet.utils.config;

/** Told once per livestreams refresh, whether or not it succeeded. */
public interface LivestreamCallback {
    void onLivestreamUpdated();
}
