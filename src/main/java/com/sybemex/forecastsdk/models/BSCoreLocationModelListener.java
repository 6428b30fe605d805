/*
 * Callbacks that BSCoreLocationModel posts to the main thread, one for each of its three kinds of
 * change.
 */
package com.sybemex.forecastsdk.models;

public interface BSCoreLocationModelListener {
    void locationChanged();

    void locationNameChanged();

    void didUpdateTimezone();
}
