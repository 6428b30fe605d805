/*
 * A Runnable that fetches one further batch of instances next to lastFrame for the data source's
 * TimeRange and signals completion through a CountDownLatch, so a waiting thread can block until
 * the batch is in. Looking back (negative offset), it asks for the span from maxAge hours ago to
 * just before lastFrame. Looking forward, it asks from just after lastFrame to offset seconds
 * ahead.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductInstancesDataSource;

import java.time.ZonedDateTime;
import java.util.concurrent.CountDownLatch;

/**
 * Kind 14 loads the next batch of a tile product's instances
 * beyond lastFrame (earlier ones when the data source looks back, later ones otherwise), adds them
 * to list and counts the latch down.
 */
public final class NextInstancesLoader implements Runnable {
    public final int kind;
    public final TileProductInstancesDataSource dataSource;
    public final ZonedDateTime lastFrame;
    public final APIList<ProductInstance> list;
    public final CountDownLatch latch;

    public NextInstancesLoader(int kind, TileProductInstancesDataSource dataSource, ZonedDateTime lastFrame, APIList<ProductInstance> list, CountDownLatch latch) {
        this.kind = kind;
        this.dataSource = dataSource;
        this.lastFrame = lastFrame;
        this.list = list;
        this.latch = latch;
    }

    @Override
    public void run() {
        TileProductInstancesDataSource.TimeRange range = dataSource.getTimeRange();
        ZonedDateTime now = ZonedDateTime.now();
        // The one-second shifts keep lastFrame itself out of the new batch; with lastFrame at
        // 10:00:00 looking forward, the start is 10:00:01.
        ZonedDateTime start = range.offset < 0 ? now.minusHours(range.maxAge) : lastFrame.plusSeconds(1);
        ZonedDateTime end = range.offset < 0 ? lastFrame.minusSeconds(1) : now.plusSeconds(range.offset);
        // An empty or inverted window skips the request, but the latch is still counted down so
        // that the waiter is not left blocked.
        if (!start.isBefore(end)) {
            latch.countDown();
            return;
        }
        // Each outcome counts the latch down exactly once; on error, list is left unchanged.
        dataSource.instancesRequest(start, end).executeAsync(new APICallback<ProductInstanceArray>() {
            @Override
            public void onResponse(ProductInstanceArray instances) {
                list.addAll(instances);
                latch.countDown();
            }

            @Override
            public void onError(Error error) {
                latch.countDown();
            }
        });
    }
}
