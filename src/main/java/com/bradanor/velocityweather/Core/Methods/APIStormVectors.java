/*
 * Builds requests for the storm vectors of a source, and for the cities inside a vector's fan
 * polygon, which is sent as a single string parameter.
 */
package com.bradanor.velocityweather.Core.Methods;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.Parsers.ListParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.google.android.gms.maps.model.LatLng;

public class APIStormVectors {
    /** The storm vectors of one source, "baron" or "nws". */
    public TextProductRequest<APIList<StormVector>> getStormVectors(String source) {
        // The source name becomes the file name in the path.
        return new TextProductRequest<>("reports/stormvector/" + source + ".json", null, new ListParser<>(APIList<StormVector>::new, StormVector::new));
    }

    /** The cities inside the vector's cone. */
    public TextProductRequest<PlacemarkArray> getCities(StormVector vector) {
        StringBuilder polygon = new StringBuilder();
        for (LatLng point : vector.fan.polygonPoints) {
            // Pairs become "lat,lon" joined by ";": (30,-90) and (31,-91) give
            // "30.0,-90.0;31.0,-91.0". A fan with no points gives an empty string.
            polygon.append(polygon.length() > 0 ? ";" : "").append(point.latitude).append(',').append(point.longitude);
        }
        return new TextProductRequest<>("reports/geocode/cities.json", new APIParameters("polygon", polygon), new ListParser<>(PlacemarkArray::new, Placemark::new));
    }
}
