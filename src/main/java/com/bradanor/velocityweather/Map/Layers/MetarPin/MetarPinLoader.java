/*
 * Runs one METAR pin load at a time, each on its own new thread.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import com.google.android.gms.maps.model.LatLng;

import app.tasks.DispatchRunnable;

/**
 * Loads a pin's place, observation and alerts together on a worker thread (DispatchRunnable type
 * 2), which hands the result to the callback on the main thread (type 3).
 */
public class MetarPinLoader {
    public Thread thread;

    public void getMetarPinData(LatLng coordinate, MetarPinContract.LoadMetarPinDataCallback callback) {
        // Interrupts any earlier load first. An interrupt only signals the old thread, so its
        // runnable has to check for it in order to stop.
        cancel();
        thread = new Thread(new DispatchRunnable(this, coordinate, callback));
        thread.start();
    }

    public void cancel() {
        if (thread != null) thread.interrupt();
    }
}
