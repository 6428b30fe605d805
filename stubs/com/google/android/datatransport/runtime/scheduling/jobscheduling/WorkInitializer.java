// Stand-in for Google datatransport's WorkInitializer (internal): a runs the scheduling work it holds.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import java.util.ArrayList;
import java.util.List;

public final class WorkInitializer {
    public final List<Runnable> pending = new ArrayList<>();

    public static Object a(WorkInitializer initializer) {
        for (Runnable work : initializer.pending) {
            work.run();
        }
        initializer.pending.clear();
        return null;
    }
}
