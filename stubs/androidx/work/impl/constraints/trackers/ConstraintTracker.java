// Stand-in for WorkManager's ConstraintTracker: its current state (e).
package androidx.work.impl.constraints.trackers;

public class ConstraintTracker<T> {
    public T e;

    public ConstraintTracker(T initialState) {
        this.e = initialState;
    }
}
