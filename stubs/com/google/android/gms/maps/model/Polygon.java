// Stand-in for the Google Maps SDK's Polygon: an area on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Polygon {
    private final PolygonOptions options;
    private final Collection<Object> map;

    /** Made by GoogleMap.addPolygon; map holds what the map shows. */
    public Polygon(PolygonOptions options, Collection<Object> map) {
        this.options = options;
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
