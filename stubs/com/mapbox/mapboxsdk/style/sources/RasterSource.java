// Stand-in for the Mapbox Maps SDK's RasterSource. The stand-in renderer fetches no tiles.
package com.mapbox.mapboxsdk.style.sources;

public class RasterSource extends Source {
    final TileSet tileSet;
    final int tileSize;

    public RasterSource(String id, TileSet tileSet, int tileSize) {
        super(id);
        this.tileSet = tileSet;
        this.tileSize = tileSize;
    }
}
