// Stand-in for WorkManager's TimeLimiter: stops works that run too long through its launcher (b).
package androidx.work.impl.background.greedy;

import androidx.work.impl.WorkLauncher;

public final class TimeLimiter {
    public final WorkLauncher b;

    public TimeLimiter(WorkLauncher b) {
        this.b = b;
    }
}
