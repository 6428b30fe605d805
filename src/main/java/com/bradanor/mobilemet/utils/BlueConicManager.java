package com.bradanor.mobilemet.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the app's events to BlueConic: a screen opened, or a named event with the properties its
 * IProperties fills in.
 */
public class BlueConicManager {

    /** Fills in the properties of an event. */
    public interface IProperties {
        void handleMap(Map<String, String> properties);
    }

    /** The events given so far, in their order: name and properties. */
    public static final List<Map.Entry<String, Map<String, String>>> events = new CopyOnWriteArrayList<>();

    private final FragmentActivity activity;

    public BlueConicManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public void putEvent(String name, IProperties properties) {
        Map<String, String> map = new HashMap<>();
        properties.handleMap(map);
        events.add(new AbstractMap.SimpleImmutableEntry<>(name, map));
    }

    public static void logScreenOpen(Fragment fragment) {
        Map<String, String> map = new HashMap<>();
        map.put("screenName", fragment.getClass().getSimpleName());
        events.add(new AbstractMap.SimpleImmutableEntry<>("PAGEVIEW", map));
    }
}
