/*
 * Both CompletionHandler callbacks do nothing, so success and failure are ignored alike;
 * TileLoadTaskFactory gets no method of its own here.
 */
package app.tilecache;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;

import tilecache.TileLoadTaskFactory;

/**
 * The tile loader factory of TileDisplayCache's pool, and a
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
