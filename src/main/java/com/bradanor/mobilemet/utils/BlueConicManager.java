/*
 * Queues analytics events on the shared BlueConic client and dispatches them. putEvent lets the
 * caller's IProperties fill a property map on the calling thread. logScreenOpen logs a PAGEVIEW
 * event whose screenName is the fragment's simple class name. Both go through send, which appends
 * a createEvent RequestCommand to the client's queue while holding the client's lock. It then
 * submits a DispatchRunnable to a single-thread executor, so dispatches run one at a time in
 * submission order.
 */
package com.bradanor.mobilemet.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blueconic.impl.BlueConicClientImpl;
import com.blueconic.impl.connection.RequestCommand;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.tasks.DispatchRunnable;

/**
 * Hands the app's events to BlueConic: a screen opened, or a named event with the properties its
 * IProperties fills in. The client sends them with its next profile update (DispatchRunnable 20).
 */
public class BlueConicManager {

    /** Fills in the properties of an event. */
    public interface IProperties {
        void handleMap(Map<String, String> properties);
    }

    /** BlueConic's client of the app. */
    public static final BlueConicClientImpl client = new BlueConicClientImpl();
    private static final ExecutorService updates = Executors.newSingleThreadExecutor();

    private final FragmentActivity activity;

    public BlueConicManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void putEvent(String name, IProperties properties) {
        Map<String, String> map = new HashMap<>();
        properties.handleMap(map);
        send(name, map);
    }

    public static void logScreenOpen(Fragment fragment) {
        Map<String, String> map = new HashMap<>();
        // For example, a LiveStream screen logs screenName "LiveStream".
        map.put("screenName", fragment.getClass().getSimpleName());
        send("PAGEVIEW", map);
    }

    private static void send(String name, Map<String, String> properties) {
        Map<String, Object> event = new HashMap<>();
        event.put("eventType", name);
        event.put("properties", properties);
        synchronized (client) {
            client.queuedEvents.add(new RequestCommand("createEvent", event));
        }
        updates.execute(new DispatchRunnable(client, null, 20));
    }
}
