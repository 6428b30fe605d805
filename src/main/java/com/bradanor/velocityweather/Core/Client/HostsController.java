/*
 * Hands out a service's hosts in rotation, one per call, from a list that can be replaced while
 * requests are running. A shared counter picks the next index, so concurrent callers share one
 * cycle through the list.
 */
package com.bradanor.velocityweather.Core.Client;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Spreads requests over a service's hosts in turn. */
public class HostsController implements IHostsController {
    /**
     * Volatile so a list swapped in by set is seen by the next get on any thread; the list must
     * not be empty.
     */
    private volatile List<String> hosts;
    private final AtomicInteger next = new AtomicInteger();

    public HostsController(List<String> hosts) {
        this.hosts = hosts;
    }

    public void set(List<String> hosts) {
        this.hosts = hosts;
    }

    @Override
    public String get() {
        // Reads the field once, so size and index come from the same list even if set runs at the
        // same time.
        List<String> current = hosts;
        // floorMod keeps the index in range after the counter overflows: at Integer.MIN_VALUE with
        // three hosts it yields 1, not -2.
        return current.get(Math.floorMod(next.getAndIncrement(), current.size()));
    }
}
