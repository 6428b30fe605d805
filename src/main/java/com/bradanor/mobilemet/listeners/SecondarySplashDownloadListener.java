/*
 * LandingPageActivity implements it and moves to the UI thread before it redraws the splash.
 */
package com.bradanor.mobilemet.listeners;

/** Told on a worker thread once the secondary splash download has run. */
public interface SecondarySplashDownloadListener {
    void secondarySplashDownloaded();
}
