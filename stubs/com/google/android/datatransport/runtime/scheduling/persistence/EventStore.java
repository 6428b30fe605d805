// Stand-in for Google datatransport's EventStore (internal): cleans up old events.
package com.google.android.datatransport.runtime.scheduling.persistence;

public interface EventStore {
    int cleanUp();
}
