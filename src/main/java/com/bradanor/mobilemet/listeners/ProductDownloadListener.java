/*
 * A single callback with no arguments, so implementers must read any results from elsewhere.
 */
package com.bradanor.mobilemet.listeners;

/** Told on a worker thread once the products config download has run. */
public interface ProductDownloadListener {
    void productsDownloaded();
}
