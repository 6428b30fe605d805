/*
 * A common base for saved places and the device location that adds nothing to the alerts model;
 * both constructors pass their arguments straight to BSAlertsLocationModel.
 */
package com.sybemex.forecastsdk.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/** A location of the user's list: a saved place or the device location. */
public class BSLocationModel extends BSAlertsLocationModel {
    public BSLocationModel(JsonObject data, JsonDeserializationContext deserializationContext) {
        super(data, deserializationContext);
    }

    public BSLocationModel(LatLng coordinate, String shortName, String completeName, String id, String realID) {
        super(coordinate, shortName, completeName, id, realID);
    }
}
