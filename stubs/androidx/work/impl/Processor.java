// Stand-in for WorkManager's Processor: its execution listeners (j) and their lock (k).
package androidx.work.impl;

import java.util.ArrayList;
import java.util.List;

public class Processor {
    public final List<ExecutionListener> j = new ArrayList<>();
    public final Object k = new Object();
}
