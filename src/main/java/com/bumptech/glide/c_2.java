package com.bumptech.glide;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;

import tilecache.TileLoadTaskFactory;

/**
 * App code under a shrinker's name: the tile loader factory of TileDisplayCache's pool, and a
 * completion handler that waits for nothing (LocationUpdateListener's refresh).
 */
public final class c_2 implements TileLoadTaskFactory, CompletionHandler {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(Throwable throwable) {
    }
}
