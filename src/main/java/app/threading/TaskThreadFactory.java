/*
 * Names each new thread with a number from a shared counter and sets the priority given at
 * construction.
 */
package app.threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the numbered worker threads of {@link app.loader.ModernAsyncTask}'s pool, all at the given
 * priority.
 */
public final class TaskThreadFactory implements ThreadFactory {
    public final int priority;
    /**
     * Starts at 1 and is taken atomically, so threads made at once still get distinct numbers: #1,
     * #2, #3.
     */
    public final AtomicInteger count = new AtomicInteger(1);

    public TaskThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "ModernAsyncTask #" + count.getAndIncrement());
        thread.setPriority(priority);
        return thread;
    }
}
