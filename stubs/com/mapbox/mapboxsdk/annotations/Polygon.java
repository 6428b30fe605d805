// Stand-in for the Mapbox Maps SDK's legacy Polygon annotation (the app only names the type).
package com.mapbox.mapboxsdk.annotations;

public final class Polygon {
    private Polygon() {
    }
}
