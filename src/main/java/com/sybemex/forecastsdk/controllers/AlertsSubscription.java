/*
 * Static entry points for the alerts screen that pass through to the ServerApi singleton. Only
 * registerAndActivate adds a step: it sends the saved places to the service when the device was
 * not registered before.
 */
package com.sybemex.forecastsdk.controllers;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSAlertsLocationModel;

import org.json.JSONObject;

/** The SDK's alerts subscription (ServerApi's subscriber calls) for the alerts screen. */
public final class AlertsSubscription {
    public static boolean isAlertsActive() {
        return ServerApi.getInstance().isAlertsActive();
    }

    /** Turns alerts on; a new subscriber gets the saved places, as a new registration does in reRegisterForAlerts. */
    public static void registerAndActivate(PostCompletionHandler completionHandler) {
        ServerApi server = ServerApi.getInstance();
        // Read before the call, so it reflects the state before this registration.
        boolean registered = server.isRegistered();
        server.registerAndActivate(new PostCompletionHandler() {
            @Override
            public void onSuccess(JSONObject serverReturn) {
                // For a device that was already registered, the answer goes straight to the
                // caller.
                if (registered) {
                    completionHandler.onSuccess(serverReturn);
                    return;
                }
                // For a new subscriber, success is reported only after reinstallAllLocations
                // finishes. It carries the registration's answer, not the reinstall's, and a
                // reinstall failure fails the whole call.
                server.reinstallAllLocations(BSFavLocManager.getInstance().getLocations(), new CompletionHandler() {
                    @Override
                    public void onSuccess() {
                        completionHandler.onSuccess(serverReturn);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        completionHandler.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error) {
                // A registration failure reaches the caller without touching the places.
                completionHandler.onFailure(error);
            }
        });
    }

    public static void deactivate(PostCompletionHandler completionHandler) {
        ServerApi.getInstance().deactivate(completionHandler);
    }

    public static void getSubscriptionTypes(PostCompletionHandler completionHandler) {
        ServerApi.getInstance().getSubscriptionTypes(completionHandler);
    }

    /**
     * location decides which place's subscriptions are requested.
     */
    public static void getSubscriptions(BSAlertsLocationModel location, PostCompletionHandler completionHandler) {
        ServerApi.getInstance().getSubscriptions(location, completionHandler);
    }

    /** Saves the alert types that location is subscribed to (BSAlertsLocationModel.setSubscriptions). */
    public static void updateSubscriptions(BSAlertsLocationModel location, PostCompletionHandler completionHandler) {
        ServerApi.getInstance().updateSubscriptions(location, completionHandler);
    }

    public static void retrieveAlerts(PostCompletionHandler completionHandler) {
        ServerApi.getInstance().retrieveAlerts(completionHandler);
    }
}
