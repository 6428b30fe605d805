// Stand-in for the Mapbox Maps SDK's legacy PolylineOptions (the app sets none of its fields).
package com.mapbox.mapboxsdk.annotations;

public final class PolylineOptions {
}
