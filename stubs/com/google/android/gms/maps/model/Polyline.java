// Stand-in for the Google Maps SDK's Polyline: a line on a GoogleMap.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Polyline {
    private final PolylineOptions options;
    private final Collection<Object> map;
    private boolean visible = true;

    /** Made by GoogleMap.addPolyline; map holds what the map shows. */
    public Polyline(PolylineOptions options, Collection<Object> map) {
        this.options = options;
        this.map = map;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setZIndex(float zIndex) {
        options.zIndex = zIndex;
    }

    public void remove() {
        map.remove(this);
    }
}
