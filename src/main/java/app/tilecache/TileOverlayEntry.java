package app.tilecache;

import com.google.android.gms.maps.model.GroundOverlay;

/**
 * refreshTiles queues entries in state 1, onTileDownloaded moves state 2 to 5, and setOpacity
 * affects only state 4.
 */
public final class TileOverlayEntry {
    /**
     * Ground overlay for displaying the tile on the map.
     **/
    public GroundOverlay overlay;

    /**
     * Load state of the tile.
     **/
    public int state;

    /**
     * The number of unloaded descendant tiles that fall back to this tile.
     */
    public int neighborCount;

    /**
     * The loaded ancestor this tile falls back to.
     */
    public TileKey parent;

    /**
     * Flag indicating if the tile image has been loaded.
     */
    public boolean loaded;
}
