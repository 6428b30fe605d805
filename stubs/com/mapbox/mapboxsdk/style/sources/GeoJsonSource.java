// Stand-in for the Mapbox Maps SDK's GeoJsonSource: keeps the features last set on it.
package com.mapbox.mapboxsdk.style.sources;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Geometry;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoJsonSource extends Source {
    private final GeoJsonOptions options;
    private List<Feature> features = Collections.emptyList();

    public GeoJsonSource(String id) {
        this(id, new GeoJsonOptions());
    }

    public GeoJsonSource(String id, GeoJsonOptions options) {
        super(id);
        this.options = options;
    }

    public GeoJsonSource(String id, FeatureCollection features) {
        this(id);
        setGeoJson(features);
    }

    public GeoJsonSource(String id, Feature feature) {
        this(id);
        setGeoJson(feature);
    }

    public synchronized void setGeoJson(FeatureCollection featureCollection) {
        List<Feature> list = featureCollection.features();
        features = list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    public synchronized void setGeoJson(Feature feature) {
        features = Collections.singletonList(feature);
    }

    public synchronized void setGeoJson(Geometry geometry) {
        setGeoJson(Feature.fromGeometry(geometry));
    }

    /** The features that pass filter (all of them for null). */
    public synchronized List<Feature> querySourceFeatures(Expression filter) {
        // Filters see zoom 0 here, and each stored feature comes back whole and once, whereas the
        // SDK answers from loaded tiles, so its features may be clipped or repeated.
        List<Feature> result = new ArrayList<>();
        for (Feature feature : features) {
            if (filter == null || Boolean.TRUE.equals(Expression.toBool(filter).evaluate(feature, 0))) {
                result.add(feature);
            }
        }
        return result;
    }
}
