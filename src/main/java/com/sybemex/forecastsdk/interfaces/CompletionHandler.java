/*
 * A pair of callbacks for asynchronous SDK calls whose success carries no data.
 */
package com.sybemex.forecastsdk.interfaces;

/** The outcome of an SDK call that hands back no data. */
public interface CompletionHandler {
    void onSuccess();

    void onFailure(Throwable error);
}
