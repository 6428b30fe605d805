/*
 * Tracks map tiles for the current view in a TreeMap from TileKey to TileOverlayEntry and decides
 * which ground overlays stay on the map. refreshTiles walks each tile inside bounds, creates
 * entries for new tiles, and queues state-1 tiles in pending. It submits pooled load tasks up to
 * maxLoads and links each unloaded tile to loaded ancestors up to two levels up. onTileDownloaded
 * marks tiles from the active load and batches a delayed refresh. updateOverlayVisibility shows
 * loaded lower-level tiles in place of unloaded ones and removes entries outside levels
 * bounds.level-2 to bounds.level+1.
 */
package app.tilecache;

import android.os.Handler;
import android.util.Log;


import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.Cache;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.google.android.gms.maps.model.GroundOverlay;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * TileDisplayCache implements a memory cache for storing loaded tiles and providing
 * them to the Google map for rendering.  The use of parent tiles is implemented to
 * allow reuse of lower resolution tiles while higher resolution versions are being
 * downloaded.
 */
public final class TileDisplayCache {
    public final Layer layer;

    public TileManager manager;

    public float scaleFactor;

    /**
     * TileKeys of tiles in state 1, rebuilt from scratch on each refreshTiles call.
     */
    public final LinkedList pending;

    public boolean enabled;

    public ScheduledThreadPoolExecutor executor;

    public float opacity;

    /**
     * Tracked tiles keyed by their tile key.
     **/
    public final TreeMap tiles;

    /**
     * Object pool: refreshTiles takes a TileLoadTask from it with get() for each submission.
     */
    public final Cache tileCache;

    /**
     * True while refreshTask is posted, so a burst of downloads shares one delayed refresh.
     */
    public boolean refreshScheduled;

    public final TileRefreshTask refreshTask;

    /**
     * Null until a view is set and again after clear(); containsTile, isFallbackTile,
     * hasLoadedAncestor and showChildren read it without a null check.
     */
    public TileBounds bounds;

    /**
     * Only download events from this load are applied; clear() sets it to null, so later events
     * are ignored until it is reassigned.
     */
    public TileProductLoad activeLoad;

    /**
     * Set by TileManager.close: the load tasks end.
     */
    public boolean closed;

    public final int maxLoads = 6;

    /**
     * refreshTiles increments this once per submitted task and compares it with maxLoads; no
     * method here decrements it.
     */
    public int loadingCount;

    /**
     * Handler used to schedule delayed refreshes.
     **/
    public final Handler handler = new Handler();

    public TileDisplayCache(TileManager manager, Layer layer) {
        this.tiles = new TreeMap();
        this.pending = new LinkedList();
        this.tileCache = new Cache(6, new NoOpHandler());

        this.enabled = false;
        this.refreshScheduled = false;
        this.refreshTask = new TileRefreshTask(this, 26);
        this.bounds = null;
        this.manager = null;
        this.activeLoad = null;
        this.loadingCount = 0;
        this.executor = new ScheduledThreadPoolExecutor(7);
        this.layer = layer;
        this.manager = manager;
        scaleFactor = 0.4F;
    }

    /**
     * Integer division halves the coordinates: child (3, 5, 6) gives parent (2, 2, 3). Java
     * division truncates toward zero, so x -1 would map to 0; refreshTiles wraps x into
     * 0..2^level-1 before building keys.
     */
    public static TileKey parentOf(TileKey child) {
        return new TileKey(child.level - 1, child.x / 2, child.y / 2);
    }

    /**
     * Checks whether a loaded ancestor exists within two levels below the current bounds level.
     */
    public final boolean hasLoadedAncestor(TileKey tile) {
        // Checks each ancestor from tile.level-1 down to bounds.level-2, and never below 0.
        // Example: with bounds.level 5, a level-6 tile looks at its ancestors at levels 5, 4 and
        // 3.
        int minLevel = bounds.level - 2;
        if (minLevel < 0) {
            minLevel = 0;
        }
        for (int level = tile.level - 1; level >= minLevel; level--) {
            tile = parentOf(tile);
            TileOverlayEntry entry = (TileOverlayEntry) tiles.get(tile);
            if (entry != null && entry.loaded) {
                return true;
            }
        }
        return false;
    }

    public final synchronized void clear() {
        this.pending.clear();
        this.activeLoad = null;
        this.bounds = null;
        // With bounds now null, updateOverlayVisibility removes every entry and its overlay from
        // the map.
        updateOverlayVisibility();
        if (refreshScheduled) {
            handler.removeCallbacks(refreshTask);
            refreshScheduled = false;
        }
    }

    public final boolean containsTile(TileKey tile) {
        if (tile.level != bounds.level) {
            return false;
        }
        // Also matches the tile shifted one world-width left, for bounds whose minX is negative
        // across the wrap. Example: level 3 has width 8, so tile x 7 becomes -1 and matches bounds
        // minX -1, maxX 1.
        int wrappedX = tile.x - (1 << tile.level);
        if ((tile.x < bounds.minX || tile.x > bounds.maxX)
                && (wrappedX < bounds.minX || wrappedX > bounds.maxX)) {
            return false;
        }
        return tile.y >= bounds.minY && tile.y <= bounds.maxY;
    }

    /**
     * Checks whether a tile lies near the current bounds and no ancestor of it is loaded.
     */
    public final boolean isFallbackTile(TileKey tile) {
        // Callers here pass tiles at bounds.level or one level deeper, so zoomOffset is 0 or 1.
        // Example: bounds level 4 with minX 2 and maxX 3, and a level-5 tile, give scale 2, left 4
        // and right 8, so x from 2 to 9 passes. At offset 0 no ancestor loop runs, so any tile
        // inside the margin returns true.
        int zoomOffset = tile.level - bounds.level;
        if (zoomOffset > 2) {
            return false;
        }
        int scale = 1 << zoomOffset;
        int left = bounds.minX * scale;
        int right = (bounds.maxX + 1) * scale;
        int top = bounds.minY * scale;
        int bottom = (bounds.maxY + 1) * scale;
        int wrappedX = tile.x - (1 << tile.level);
        if ((tile.x >= left - 2 && tile.x <= right + 1)
                || (wrappedX >= left - 2 && wrappedX <= right + 1)) {
            if (tile.y >= top - 2 && tile.y <= bottom + 1) {
                for (int i = 0; i < zoomOffset; i++) {
                    tile = parentOf(tile);
                    TileOverlayEntry entry = (TileOverlayEntry) tiles.get(tile);
                    if (entry != null && entry.loaded) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Updates overlay visibility and drops tiles that are no longer needed.
     */
    public final synchronized void updateOverlayVisibility() {
        Iterator iterator = tiles.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            TileKey key = (TileKey) mapEntry.getKey();
            TileOverlayEntry tile = (TileOverlayEntry) mapEntry.getValue();
            // Only levels bounds.level-2 through bounds.level+1 can survive; a tile that misses
            // its branch's keep condition falls through to removal below.
            if (bounds != null && key.level >= bounds.level - 2 && key.level <= bounds.level + 1) {
                if (key.level < bounds.level) {
                    // A lower tile stays only if it is loaded and some unloaded view tile counted
                    // it in refreshTiles; it is hidden when one of its own ancestors is loaded.
                    if (tile.loaded && tile.neighborCount != 0) {
                        boolean ancestorLoaded = hasLoadedAncestor(key);
                        tile.overlay.setVisible(!ancestorLoaded);
                        continue;
                    }
                } else if (key.level == bounds.level) {
                    // Current-level tiles near the view stay even if unloaded, so their entries
                    // and load state survive; only loaded ones have their visibility set.
                    if (isFallbackTile(key)) {
                        if (tile.loaded) {
                            boolean ancestorLoaded = hasLoadedAncestor(key);
                            tile.overlay.setVisible(!ancestorLoaded);
                        }
                        continue;
                    }
                } else if (tile.loaded && isFallbackTile(key) && !hasLoadedAncestor(key)) {
                    tile.overlay.setVisible(true);
                    continue;
                }
            }
            GroundOverlay overlay = tile.overlay;
            if (overlay != null) {
                overlay.remove();
            }
            tile.overlay = null;
            // Removal goes through the iterator, which TreeMap allows during iteration without
            // ConcurrentModificationException.
            iterator.remove();
        }
    }

    /**
     * Not synchronized itself, yet it calls notifyAll, which throws IllegalMonitorStateException
     * unless the caller holds this object's monitor.
     */
    public final void refreshTiles() {
        int scale;
        if (bounds == null) {
            return;
        }
        Collection collection = tiles.values();
        Iterator entries = collection.iterator();
        while (entries.hasNext()) {
            TileOverlayEntry entry = ((TileOverlayEntry) entries.next());
            entry.parent = null;
            entry.neighborCount = 0;
        }
        pending.clear();
        scale = 1 << bounds.level;
        for (int y = bounds.minY; y <= bounds.maxY; y++) {
            for (int x = bounds.minX; x <= bounds.maxX; x++) {
                // Negative x from a view crossing the wrap is shifted into range: at level 2 the
                // width is 4, so x -1 becomes 3.
                int wrappedX = x < 0 ? x + scale : x;
                TileKey tile = new TileKey(bounds.level, wrappedX, y);
                TileOverlayEntry tileOverlay = (TileOverlayEntry) tiles.get(tile);
                if (tileOverlay == null) {
                    tileOverlay = new TileOverlayEntry();
                    tileOverlay.overlay = null;
                    tileOverlay.state = 1;
                    tileOverlay.neighborCount = 0;
                    tileOverlay.parent = null;
                    tileOverlay.loaded = false;
                    this.tiles.put(tile, tileOverlay);
                }
                if (tileOverlay.state == 1) {
                    pending.add(tile);
                    // Tiles beyond the maxLoads limit stay queued only in pending.
                    if (executor != null && loadingCount < maxLoads) {
                        loadingCount = loadingCount + 1;

                        Cache tempObjectPool = this.tileCache;
                        TileLoadTask task = (TileLoadTask)tempObjectPool.get();
                        task.displayCache = this;
                        task.manager = this.manager;
                        try {
                            executor.execute(task);
                        } catch (Exception e) {
                            Log.e("TileDisplayCache", e.getMessage(), e);
                        } catch (Error e) {
                            Log.e("TileDisplayCache", e.getMessage(), e);
                        }
                    }
                }

                if (tileOverlay.loaded == false) {
                    // Walks up two levels. Each loaded ancestor gets neighborCount+1 and becomes
                    // parent, so when both parent and grandparent are loaded, parent ends up as
                    // the grandparent.
                    TileKey lookupParent = tile;
                    int i = 0;
                    while (i < 2) {
                        lookupParent = parentOf(lookupParent);
                        TileOverlayEntry parentOverlay = (TileOverlayEntry) tiles.get(lookupParent);
                        if (parentOverlay != null && parentOverlay.loaded) {
                            parentOverlay.neighborCount = parentOverlay.neighborCount + 1;
                            tileOverlay.parent = lookupParent;
                        }
                        i++;
                    }
                }
            }
        }
        // Wakes threads waiting on this object's monitor only when work is queued.
        if (!pending.isEmpty()) {
            this.notifyAll();
        }
        updateOverlayVisibility();
    }

    /**
     * event.b is read as the TileProductLoad and event.c as the TileKey; being synchronized, this
     * cannot interleave with updateOverlayVisibility or setOpacity.
     */
    public final synchronized void onTileDownloaded(androidx.constraintlayout.core.e event) {
        TileProductLoad loadTask = (TileProductLoad) event.b;
        Object source = loadTask.product;
        if (loadTask != activeLoad) {
            return;
        }
        TileOverlayEntry tileOverlay = (TileOverlayEntry) tiles.get((TileKey) event.c);
        // Only a tile in state 2 moves to state 5. The first such change posts refreshTask 200 ms
        // out; later changes within that window only mark their tiles.
        if (tileOverlay != null && tileOverlay.state == 2) {
            tileOverlay.state = 5;
            if (refreshScheduled == false) {
                refreshScheduled = true;
                handler.postDelayed(refreshTask, 200);
            }
        }
    }

    /**
     * Visits the four children at x*2..x*2+1 and y*2..y*2+1; tile (2, 1, 1) gives level-3 children
     * x 2–3, y 2–3. Loaded children are shown; missing or unloaded ones recurse deeper while below
     * bounds.level.
     */
    public final void showChildren(TileKey tile) {
        int childLevel = tile.level + 1;
        int childStartX = tile.x * 2;
        int childStartY = tile.y * 2;
        int childEndX = childStartX + 1;
        int childEndY = childStartY + 1;
        int y = childStartY;
        while (y <= childEndY) {
            for (int x = childStartX; x <= childEndX; x++) {
                TileKey child = new TileKey(childLevel, x, y);
                TileOverlayEntry entry = (TileOverlayEntry) tiles.get(child);
                if (entry == null || entry.loaded == false) {
                    if (childLevel < bounds.level) {
                        showChildren(child);
                    }
                } else {
                    entry.overlay.setVisible(true);
                }
            }
            y++;
        }
    }

    /**
     * Transparency is 1 - opacity, so 0.7 gives 0.3. Only state-4 tiles are updated now; the
     * stored value stays in the field.
     */
    public final synchronized void setOpacity(float newOpacity) {
        this.opacity = newOpacity;
        for (TileOverlayEntry tile : (Collection<TileOverlayEntry>) tiles.values()) {
            if (tile.state == 4) {
                GroundOverlay overlay = tile.overlay;
                if (overlay != null) {
                    overlay.setTransparency(1.0F - newOpacity);
                }
            }
        }
    }
}
