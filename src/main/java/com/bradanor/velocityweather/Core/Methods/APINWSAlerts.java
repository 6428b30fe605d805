/*
 * Builds the requests for alerts at a point and for all alert polygons. Each answer is parsed as a
 * list type filled with one model per data item.
 */
package com.bradanor.velocityweather.Core.Methods;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.NWS.AlertArray;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygon;
import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Core.Parsers.ListParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.google.android.gms.maps.model.LatLng;

public class APINWSAlerts {
    /** The alerts in force at a point: {"alert": {"data": [...]}}. */
    public TextProductRequest<AlertArray> getAlerts(LatLng coordinate) {
        // The first constructor reference creates the list, and the second turns each data object
        // into one Alert.
        return new TextProductRequest<>("reports/alert/point.json", new APIParameters("lat", coordinate.latitude).put("lon", coordinate.longitude),
                new ListParser<>(AlertArray::new, Alert::new));
    }

    /** The areas of the alerts in force, in pages: {"polyalert": {"meta": {"page", "pages"}, "data": [...]}}. */
    public TextProductRequest<AlertPolygonArray> getAlertPolygons() {
        // Takes no parameters. Its answer carries meta page counts, which TextProductOperation
        // uses to fetch and merge the remaining pages.
        return new TextProductRequest<>("reports/alert/polygons.json", null, new ListParser<>(AlertPolygonArray::new, AlertPolygon::new));
    }
}
