/*
 * StartupController implements it and posts to the main looper before it completes startup.
 */
package com.bradanor.mobilemet.listeners;

/** Told on a worker thread once the UI config has been downloaded and loaded. */
public interface UIDownloadListener {
    void uiDownloaded();
}
