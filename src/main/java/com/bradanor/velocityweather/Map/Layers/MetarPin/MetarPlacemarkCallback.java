/*
 * Stores the reverse-geocoded place for a METAR pin in the shared holder. It counts the latch down
 * whether or not a place was found.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

/**
 * Keeps the place found for the pin. Where none is found the pin still gets a place, nameless, at
 * its own coordinate, which the info window titles "Location not found".
 */
public class MetarPlacemarkCallback implements APICallback<Placemark> {
    public final MetarPinDataHolder data;
    public final CountDownLatch latch;
    public final LatLng coordinate;

    public MetarPlacemarkCallback(MetarPinDataHolder data, CountDownLatch latch, LatLng coordinate) {
        this.data = data;
        this.latch = latch;
        this.coordinate = coordinate;
    }

    @Override
    public void onResponse(Placemark response) {
        data.placemark = response;
        latch.countDown();
    }

    @Override
    public void onError(Error error) {
        try {
            // The fallback is built from JSON whose coordinates are in longitude-then-latitude
            // order. If JSONException is thrown, for example for a non-finite coordinate,
            // placemark stays null, but the latch is still counted down.
            data.placemark = new Placemark(new JSONObject().put("coordinates",
                    new JSONArray().put(coordinate.longitude).put(coordinate.latitude)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        latch.countDown();
    }
}
