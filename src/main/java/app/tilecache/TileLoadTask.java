/*
 * Worker loop of a TileDisplayCache, coordinated through the cache's monitor: the pending queue,
 * the entries in tiles and activeLoad are read and changed only while it is held, and idle loaders
 * wait on it. The slow steps (the database read, the download and the decode) run outside the
 * lock. The overlay is added in a task posted to the cache's handler, which checks once more that
 * the product and the entry are still current.
 */
package app.tilecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.GlobalMercatorLatLon;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.TileManager;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A tile loader of a TileDisplayCache: it takes pending tiles one by one, reads each from the tile
 * database or else downloads it (and stores it), then lays it on the map as a hidden ground overlay
 * and reports it downloaded. It waits while nothing is pending and ends when the cache is closed.
 */
public final class TileLoadTask implements Runnable {
    public TileKey tile;
    public byte[] result;
    public TileDisplayCache displayCache;
    public TileManager manager;

    @Override
    public void run() {
        // Copied once, so every pass locks and waits on the same cache even if displayCache is
        // reassigned.
        final TileDisplayCache cache = displayCache;
        while (true) {
            final TileProductLoad product;
            final TileOverlayEntry entry;
            synchronized (cache) {
                try {
                    // A loop rather than a single wait, because wait can return spuriously or
                    // after another loader took the tile; closing the cache also ends the wait.
                    while (!cache.closed && cache.pending.isEmpty()) {
                        cache.wait();
                    }
                } catch (InterruptedException e) {
                    // Interruption ends this loader as closing does.
                    return;
                }
                if (cache.closed) {
                    return;
                }
                // Tiles leave the queue first in, first out; the cast needs the queue to hold only
                // TileKeys.
                tile = (TileKey) cache.pending.removeFirst();
                entry = (TileOverlayEntry) cache.tiles.get(tile);
                product = cache.activeLoad;
                // A tile is taken only in state 1 and while a product is loading; an entry that
                // was dropped, already taken, or has no active load is skipped and the loop moves
                // to the next queued tile.
                if (entry == null || entry.state != 1 || product == null) {
                    continue;
                }
                // State 2 claims the tile under the lock, so neither another loader nor a second
                // queued copy of the same key starts it again.
                entry.state = 2;
            }
            // The database is read first, keyed by the product hash and the tile's level, column
            // and row; the network is asked only on a miss.
            result = manager.tileCache.loadTile(product.productHash, tile.level, tile.x, tile.y);
            if (result == null) {
                result = download(manager.dataSource.getTileURL(tile.level, tile.x, tile.y));
                if (result != null) {
                    // Only bytes that did download are stored; a null download stores nothing.
                    manager.tileCache.saveTile(product.productHash, tile.level, tile.x, tile.y, result);
                }
            }
            // decodeByteArray returns null for bytes that are not an image, which takes the same
            // path as a missing tile.
            final Bitmap image = result == null ? null : BitmapFactory.decodeByteArray(result, 0, result.length);
            final TileKey key = tile;
            if (image == null) {
                synchronized (cache) {
                    // State 3 records the failure under the lock; the entry stays in the cache and
                    // gets no overlay.
                    entry.state = 3;
                }
                continue;
            }
            // LatLngBounds takes the south-west corner first; tileToLatLon at (x, y) gives it and
            // at (x+1, y+1) the north-east, e.g. tile 3, 4 spans the corners of 3, 4 and 4, 5.
            GlobalMercatorLatLon sw = TileMath.tileToLatLon(key.x, key.y, key.level);
            GlobalMercatorLatLon ne = TileMath.tileToLatLon(key.x + 1, key.y + 1, key.level);
            final LatLngBounds bounds = new LatLngBounds(new LatLng(sw.lat, sw.lon), new LatLng(ne.lat, ne.lon));
            // Map objects are changed only in this task posted to the cache's handler, never from
            // the worker thread; image, bounds, entry and key are captured as finals.
            cache.handler.post(() -> {
                synchronized (cache) {
                    // A tile that the cache dropped while it downloaded gets no overlay: nothing would remove it.
                    if (product != cache.activeLoad || cache.tiles.get(key) != entry || entry.state != 2 || cache.layer.getMap() == null) {
                        // Returning leaves the bitmap unused and reports nothing.
                        return;
                    }
                    // Transparency is the inverse of opacity, e.g. opacity 0.8 gives 0.2.
                    GroundOverlay overlay = cache.layer.addGroundOverlay(new GroundOverlayOptions()
                            .image(BitmapDescriptorFactory.fromBitmap(image)).positionFromBounds(bounds).transparency(1f - cache.opacity));
                    overlay.setVisible(false);
                    // Keeping the overlay on the entry lets the cache show it or change its
                    // transparency later, as TileRefreshTask does.
                    entry.overlay = overlay;
                }
                // Reported outside the lock and only after the overlay was attached; a stale tile
                // returned above and is never reported.
                cache.onTileDownloaded(new androidx.constraintlayout.core.e(product, key));
            });
        }
    }

    /** The body of a GET, or null when the server has no such tile. */
    public static byte[] download(String url) {
        try {
            // The cast assumes an http or https address.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status but 200, e.g. 404 or 204, gives null.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // The loop ends when read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    return out.toByteArray();
                }
            } finally {
                // disconnect runs on every path, after try-with-resources has closed the stream.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Network and I/O errors, a failed connect among them, count as a missing tile.
            return null;
        }
    }
}
