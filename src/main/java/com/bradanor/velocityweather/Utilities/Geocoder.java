/*
 * Starts reverse-geocoding requests against the API.
 */
package com.bradanor.velocityweather.Utilities;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Parsers.ObjectParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.google.android.gms.maps.model.LatLng;

public final class Geocoder {
    /** The nearest known place to coordinate: {"geocode": {"data": [{"city", "state", "country", "coordinates"}]}}. */
    public static TextProductRequest<Placemark> reverseGeocodeCoordinate(LatLng coordinate, APICallback<Placemark> callback) {
        // Builds a request for the reverse endpoint with lat and lon parameters and an
        // ObjectParser that creates a Placemark. The request starts at once and is returned so the
        // caller can keep it or cancel it.
        TextProductRequest<Placemark> request = new TextProductRequest<>("reports/geocode/reverse.json",
                new APIParameters("lat", coordinate.latitude).put("lon", coordinate.longitude), new ObjectParser<>(Placemark::new));
        request.executeAsync(callback);
        return request;
    }
}
