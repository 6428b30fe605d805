/*
 * Runs wholly under the cache's monitor, so loaders and posted overlay tasks see either none or
 * all of its state changes.
 */
package app.tilecache;

/**
 * Kind 26 is TileDisplayCache's refresh. Downloaded tiles (state
 * 5) count as loaded and shown (state 4) at the cache's opacity, then the tiles are laid out again.
 */
public final class TileRefreshTask implements Runnable {
    public final TileDisplayCache cache;
    public final int kind;

    public TileRefreshTask(TileDisplayCache cache, int kind) {
        this.cache = cache;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (cache) {
            cache.refreshScheduled = false;
            for (Object value : cache.tiles.values()) {
                TileOverlayEntry entry = (TileOverlayEntry) value;
                // Opacity 0.7 gives transparency 0.3; entries in other states are left as they
                // are.
                if (entry.state == 5) {
                    entry.state = 4;
                    entry.loaded = true;
                    entry.overlay.setTransparency(1f - cache.opacity);
                }
            }
            // refreshTiles runs with the lock still held.
            cache.refreshTiles();
        }
    }
}
