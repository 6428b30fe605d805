package com.sybemex.forecastsdk.controllers;

import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;

/** The SDK's place search (ServerApi's city and postal-code geocoder) for the add-location screen. */
public final class PlaceSearch {
    public static void search(String query, PostCompletionHandler completionHandler) {
        ServerApi.getInstance().searchLocations(query, completionHandler);
    }
}
