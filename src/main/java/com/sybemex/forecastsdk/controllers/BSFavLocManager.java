/*
 * Loads the saved places once from a JSON array in preferences and keeps them in a list. The whole
 * list is written back on every change. initOnServer adds a place to the alerts service when
 * alerts are in use and the device is registered, then stores the id it gets back. The application
 * context must be set before the first getInstance.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSAlertsLocationModel;
import com.sybemex.forecastsdk.models.BSFavoriteLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BaseLocationModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** The user's saved places, kept in the app's preferences. */
public class BSFavLocManager {
    private static final String PREF = "com.sybemex.forecastsdk.favorites";
    private static BSFavLocManager instance;
    private final List<BSLocationModel> locations = new ArrayList<>();

    private BSFavLocManager() {
        for (JsonElement place : JsonParser.parseString(prefs().getString("locations", "[]")).getAsJsonArray()) {
            // Every stored place comes back as a BSFavoriteLocationModel, whatever type it was
            // saved from.
            locations.add(new BSFavoriteLocationModel(place.getAsJsonObject(), null));
        }
    }

    public static synchronized BSFavLocManager getInstance() {
        if (instance == null) instance = new BSFavLocManager();
        return instance;
    }

    private static SharedPreferences prefs() {
        return ApplicationContextManager.getInstance().getAppContext().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public List<BSLocationModel> getLocations() {
        // Returns a copy, so callers cannot change the list, though the places in it are shared.
        return new ArrayList<>(locations);
    }

    /** The saved place with this name, or null. */
    public BaseLocationModel getLocationForName(String name) {
        for (BSLocationModel location : locations) {
            // The first match wins, and a null name matches a place whose nickname is null.
            if (Objects.equals(location.getNickName(), name)) return location;
        }
        return null;
    }

    public void addLocation(BSFavoriteLocationModel location) {
        locations.add(location);
        // Each add rewrites the whole list in preferences.
        save();
    }

    public void save() {
        JsonArray places = new JsonArray();
        for (BSLocationModel location : locations) places.add(location.toJson());
        // apply writes in the background; the in-memory list is already current.
        prefs().edit().putString("locations", places.toString()).apply();
    }

    /**
     * Adds location to the alerts service when the app is registered there, and gives it the id
     * that the service answers with; without alerts it stays a place of this device only.
     */
    public void initOnServer(BSAlertsLocationModel location, CompletionHandler completionHandler) {
        ServerApi server = ServerApi.getInstance();
        // No request is made here, and location keeps its uuid.
        if (!server.usingAlerts() || !server.isRegistered()) {
            completionHandler.onSuccess();
            return;
        }
        server.initLocation(location, new PostCompletionHandler() {
            @Override
            public void onSuccess(JSONObject serverReturn) {
                JSONArray created = serverReturn.optJSONArray("locations");
                JSONObject entry = created == null ? null : created.optJSONObject(0);
                // Expects {"locations": [{"location_id": ...}]}; a missing list, entry or id is
                // reported as a failure.
                if (entry == null || !entry.has("location_id")) {
                    completionHandler.onFailure(new Exception("The alerts service did not add the location: " + serverReturn));
                    return;
                }
                location.setUuid(entry.optString("location_id"));
                // save writes only the saved places, so the new id is kept only when location is
                // one of them.
                save();
                completionHandler.onSuccess();
            }

            @Override
            public void onFailure(Throwable error) {
                completionHandler.onFailure(error);
            }
        });
    }
}
