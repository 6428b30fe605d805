package com.bumptech.glide;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;

import tilecache.TileLoadTaskFactory;

/**
 * App code in a library's package: the tile loader factory of TileDisplayCache's pool, and a
 * completion handler that waits for nothing (LocationUpdateListener's refresh).
 */
public final class NoOpHandler implements TileLoadTaskFactory, CompletionHandler {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(Throwable throwable) {
    }
}
