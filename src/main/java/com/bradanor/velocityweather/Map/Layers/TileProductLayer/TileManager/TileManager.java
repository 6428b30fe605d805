/*
 * Drives tile display for one map layer. It owns a TileDatabase and a TileDisplayCache, tells the
 * cache which product to show and at what opacity, and turns the visible map region into tile
 * bounds that trigger a refresh when they change. setProduct must run before updateTiles has any
 * effect, because updates are ignored while no product load is active. Opacity is stored apart
 * from visibility, so hiding sets the display to 0 while the stored value is kept for the next
 * show.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.NonNull;
import app.tilecache.TileProductLoad;

import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import tilecache.ProductChangeTask;
import app.tilecache.TileBounds;
import app.tilecache.TileDatabase;
import app.tilecache.TileDisplayCache;
import app.tilecache.TileMath;

public class TileManager {
	static {
		new Point(0, 0);
	}

	public Layer layer;
	public TileManagerDataSource dataSource;
	public final TileDatabase tileCache;
	public final TileDisplayCache tileLoader;
	public float opacity;
	public boolean visible = true;

	public TileManager(@NonNull Context context, @NonNull Layer layer, @NonNull TileManagerDataSource dataSource) {
		this.layer = Preconditions.checkNotNull(layer);
		this.dataSource = Preconditions.checkNotNull(dataSource);
		this.tileCache = new TileDatabase(context);
		this.tileLoader = new TileDisplayCache(this, layer);
	}

	/**
	 * Marks the loader closed and stops its executor while holding the loader's monitor, and
	 * notifyAll wakes any thread waiting on that monitor. The layer and data source are null
	 * afterwards, so updateTiles must not be called once close has run.
	 */
	public void close() {
		synchronized (this.tileLoader) {
			this.tileLoader.closed = true;
			ScheduledThreadPoolExecutor executor = this.tileLoader.executor;
			if (executor != null) {
				executor.shutdownNow();
				this.tileLoader.executor = null;
			}
			this.tileLoader.notifyAll();
		}
		this.tileLoader.clear();
		this.tileCache.reservation.release();
		this.dataSource = null;
		this.layer = null;
	}

	/**
	 * Sets the opacity for the cached tile product.
	 */
	public void setOpacity(float opacity) {
		if (this.visible) {
			this.tileLoader.setOpacity(opacity);
		}
		this.opacity = opacity;
	}

	public void setProduct(String product, float opacity, float scaleFactor) {
		ProductChangeTask task = new ProductChangeTask();
		task.result = null;
		// The product string's hashCode serves as the key for both the ProductChangeTask and the
		// new TileProductLoad, so equal strings yield the same key.
		task.productHash = product.hashCode();
		task.database = this.tileCache;
		task.execute(new Void[0]);

		this.opacity = opacity;
		this.tileLoader.scaleFactor = scaleFactor;

		TileProductLoad productKey = new TileProductLoad();
		productKey.productHash = product.hashCode();
		productKey.product = product;
		// A hidden layer's new tiles stay hidden: they get opacity 0 until setVisible(true).
		float productOpacity = this.visible ? this.opacity : 0.0f;
		synchronized (this.tileLoader) {
			this.tileLoader.clear();
			this.tileLoader.activeLoad = productKey;
			this.tileLoader.opacity = productOpacity;
		}
	}

	public void setVisible(boolean visible) {
		if (visible) {
			this.tileLoader.setOpacity(this.opacity);
		} else {
			this.tileLoader.setOpacity(0.0f);
		}
		this.visible = visible;
	}

	public void updateTiles(CameraPosition cameraPosition, Projection projection) {
		LatLngBounds screenBounds = this.layer.getVisibleRegionBounds();
		LatLng swLatLon = screenBounds.southwest;
		LatLng neLatLon = screenBounds.northeast;

		// Rounds the camera zoom to the nearest level, so 7.6 becomes 8 and 7.4 becomes 7, and any
		// value below zero is clamped to 0.
		int zoom = Math.round(cameraPosition.zoom - 0.0f);
		if (zoom < 0) {
			zoom = 0;
		}

		GlobalMercatorPoint point1 = TileMath.latLonToPoint(swLatLon.latitude, swLatLon.longitude, zoom);
		GlobalMercatorPoint point2 = TileMath.latLonToPoint(neLatLon.latitude, neLatLon.longitude, zoom);

		// If the bounds cross the 180/-180 longitude line handle it by shifting the left edge
		// back by one full world width of tiles.
		double left = point1.x;
		if (point1.x > point2.x) {
			int tileCount = (1 << zoom);
			// Example: at zoom 2 there are 4 tiles across. With the southwest x at 3.5 and the
			// northeast x at 0.5, left becomes floor(3.5 - 4) = -1, so the range runs from column
			// -1 to column 0.
			left = Math.floor(point1.x - tileCount);
		}

		TileBounds bounds = new TileBounds((int)left, (int)point1.y, (int)point2.x, (int)point2.y, zoom);
		synchronized (this.tileLoader) {
			if (this.tileLoader.activeLoad != null) {
				// Refreshes only when the bounds differ from the stored ones, so camera moves that
				// stay within the same tiles cause no reload.
				if (!bounds.equals(this.tileLoader.bounds)) {
					this.tileLoader.bounds = bounds;
					this.tileLoader.refreshTiles();
				}
				return;
			}
		}
	}
}
