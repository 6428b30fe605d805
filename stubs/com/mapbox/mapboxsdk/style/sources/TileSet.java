// Stand-in for the Mapbox Maps SDK's TileSet: the tile URL templates of a raster source.
package com.mapbox.mapboxsdk.style.sources;

public class TileSet {
    final String tilejson;
    final String[] tiles;
    String scheme = "xyz";

    public TileSet(String tilejson, String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
