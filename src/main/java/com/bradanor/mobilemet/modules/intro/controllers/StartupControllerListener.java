package com.bradanor.mobilemet.modules.intro.controllers;

/** Hears how the app's startup ended. Both are called on the main thread. */
public interface StartupControllerListener {
    void noInternetFoundOnStartup();

    void startupCompleted();
}
