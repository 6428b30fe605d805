/*
 * Extends the weather location with a list of alert type codes and a hook that registers the
 * location with the alerts service through BSFavLocManager. BSAlertsFragment sets the list from
 * the ticked boxes before it asks the service to update.
 */
package com.sybemex.forecastsdk.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;

import java.util.ArrayList;
import java.util.List;

/** A weather location that the alerts service can watch, with the alert types it is subscribed to. */
public class BSAlertsLocationModel extends BSWeatherLocationModel {
    /**
     * Starts empty and is never null; setSubscriptions replaces it with a copy, so later changes
     * to the caller's list don't reach it.
     */
    private List<String> subscriptions = new ArrayList<>();

    public BSAlertsLocationModel(JsonObject data, JsonDeserializationContext deserializationContext) {
        super(data, deserializationContext);
    }

    public BSAlertsLocationModel(LatLng coordinate, String shortName, String completeName, String id, String realID) {
        super(coordinate, shortName, completeName, id, realID);
    }

    /** The alert types to subscribe the location to, as the alerts service takes them. */
    public Object getSubscriptionListForServer() {
        // Returns the held list itself, not a copy.
        return subscriptions;
    }

    public void setSubscriptions(List<String> alertTypes) {
        subscriptions = new ArrayList<>(alertTypes);
    }

    /** Adds the location to the alerts service, when alerts are in use, and takes the id that the service gives it. */
    public void initOnServer(CompletionHandler completionHandler) {
        BSFavLocManager.getInstance().initOnServer(this, completionHandler);
    }
}
