// Stand-in for WorkManager's ExecutionListener (internal API of androidx.work): told when a work has run.
package androidx.work.impl;

import androidx.work.impl.model.WorkGenerationalId;

public interface ExecutionListener {
    void onExecuted(WorkGenerationalId id, boolean needsReschedule);
}
