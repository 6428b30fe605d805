// Stand-in for Google datatransport's Uploader (internal): c cleans up its event store before an upload.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

public final class Uploader {
    public final EventStore eventStore;

    public Uploader(EventStore eventStore) {
        this.eventStore = eventStore;
    }

    public static Object c(Uploader uploader) {
        return uploader.eventStore.cleanUp();
    }
}
