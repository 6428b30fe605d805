package com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager;

/** Where a TileManager downloads the tiles of its current product from. */
public interface TileManagerDataSource {
    /** The image of tile (x, y) of level, rows counted from the south (TMS). */
    String getTileURL(int level, int x, int y);
}
