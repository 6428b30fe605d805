/*
 * Builds a request for one product's value at a coordinate, parsed as a single PointQuery.
 */
package com.bradanor.velocityweather.Core.Methods;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.PointQuery.PointQuery;
import com.bradanor.velocityweather.Core.Parsers.ObjectParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.google.android.gms.maps.model.LatLng;

public class APIPointQuery {
    /** The product's value at a point at time, or its largest value from time to endTime when endTime is given. */
    public TextProductRequest<PointQuery> getPointQuery(String product, String config, String time, String endTime, LatLng coordinate) {
        // The time and end strings are passed as the caller gave them, with no formatting applied.
        return new TextProductRequest<>("reports/pointquery.json", new APIParameters("product", product).put("config", config)
                .put("time", time).put("end", endTime).put("lat", coordinate.latitude).put("lon", coordinate.longitude),
                new ObjectParser<>(PointQuery::new));
    }
}
