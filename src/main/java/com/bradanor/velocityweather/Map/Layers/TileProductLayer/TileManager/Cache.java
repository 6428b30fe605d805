/*
 * Keeps up to maxSize returned tile load tasks for reuse. Because put adds to the front and
 * takeFirst removes from the front, the most recently returned task is handed out first. When
 * nothing is pooled, get builds a new TileLoadTask with a null tile and result.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager;

import app.tilecache.NoOpHandler;

import java.util.LinkedList;

import app.tilecache.TileLoadTask;
import tilecache.TileLoadTaskFactory;

// Pool of reusable tile load tasks. After flush() no returned items are kept.
public class Cache<U> {
	public final int maxSize;
	public final TileLoadTaskFactory factory;
	public boolean flushed = false;
	public final LinkedList items = new LinkedList<U>();

	public Cache(int maxSize, TileLoadTaskFactory factory) {
		this.maxSize = maxSize;
		this.factory = factory;
	}

	public final synchronized U takeFirst() {
		if (items.isEmpty()) {
			return null;
		}
		return (U)items.removeFirst();
	}

	public void flush() {
		flushed = true;
		while (true) {
			U item = takeFirst();
			if (item == null) {
				break;
			}

			NoOpHandler f = (NoOpHandler)this.factory;
			TileLoadTask task = (TileLoadTask)item;

			f.getClass();
		}
	}

	public U get() {
		U item = takeFirst();
		if (item == null) {
			((NoOpHandler)this.factory).getClass();
			TileLoadTask task = new TileLoadTask();
			task.tile = null;
			task.result = null;
			item = (U)task;
		}
		return item;
	}

	public void put(U item) {
		synchronized(this) {
			// Once flushed, the item is not stored and stays non-null, so it goes straight to the
			// factory branch below.
			if (!flushed) {
				items.addFirst(item);
				// Example: with maxSize 2 and items [a, b], put(c) makes [c, a, b], so b, the
				// oldest, is removed and handled below.
				if (items.size() > maxSize) {
					item = (U)items.removeLast();
				} else {
					item = null;
				}
			}
		}
		if (item != null) {
			NoOpHandler f = (NoOpHandler)this.factory;
			TileLoadTask task = (TileLoadTask)item;

			f.getClass();
		}
	}
}
