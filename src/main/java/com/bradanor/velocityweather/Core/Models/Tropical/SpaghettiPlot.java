/*
 * Reads one storm's set of model tracks and works out, once at construction, a single map bounds
 * that covers the points of every track.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Parsers.ListParser;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The model tracks of one storm: {"name", "models": [...]}; bounds covers every track. */
public class SpaghettiPlot {
    public final String name;
    public final List<SpaghettiPlotModel> models;
    public final LatLngBounds bounds;

    public SpaghettiPlot(JSONObject json) {
        name = json.optString("name");
        // A missing models array gives an empty list.
        models = new ListParser<>(APIList<SpaghettiPlotModel>::new, SpaghettiPlotModel::new).parse(json.optJSONArray("models"));
        List<LatLng> all = new ArrayList<>();
        // Gathers every model's points into one list so MapHelper.boundsOf sees them all together.
        // For example, tracks of 5 and 7 points give 12 coordinates.
        for (SpaghettiPlotModel model : models) for (SpaghettiPlotPoint point : model.points) all.add(point.coordinate);
        bounds = MapHelper.boundsOf(all);
    }
}
