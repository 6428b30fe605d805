// Stand-in for Glide's pool of released disk-cache write locks (a renamed library internal): keeps
// up to ten released locks for reuse.
package locking;

import app.widget.KeyedLock;

import java.util.ArrayDeque;

public final class WriteLockPool {
    public final int kind;
    public final ArrayDeque<KeyedLock> pool = new ArrayDeque<>();

    public WriteLockPool(int kind) {
        this.kind = kind;
    }

    public void recycle(KeyedLock lock) {
        synchronized (pool) {
            if (pool.size() < 10) {
                pool.offer(lock);
            }
        }
    }
}
