/*
 * A saved place built from a raw latitude and longitude; passing a null id gives it a random uuid,
 * and its realID starts null.
 */
package com.sybemex.forecastsdk.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/** A saved place. */
public class BSFavoriteLocationModel extends BSLocationModel {
    public BSFavoriteLocationModel(JsonObject data, JsonDeserializationContext deserializationContext) {
        super(data, deserializationContext);
    }

    public BSFavoriteLocationModel(double latitude, double longitude, String shortName, String completeName) {
        super(new LatLng(latitude, longitude), shortName, completeName, null, null);
    }
}
