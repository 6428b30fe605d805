/*
 * Pairs a ReentrantLock with a counter of the threads interested in it; the counter is a plain int
 * with no synchronization of its own.
 */
package app.widget;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A write lock for one cache key and the number of threads that hold or wait for it; released
 * through {@link WidgetCallbackHandler#releaseKeyedLock}.
 */
public final class KeyedLock {
    public final Lock lock = new ReentrantLock();
    public int interestedThreads;
}
