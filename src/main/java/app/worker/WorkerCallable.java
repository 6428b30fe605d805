/*
 * Runs on a pool thread at background priority. postResult is called exactly once, from finally,
 * with null when the load threw or was cancelled.
 */
package app.worker;

import android.os.Binder;
import android.os.OperationCanceledException;
import android.os.Process;

import app.loader.LoaderTask;
import app.loader.ModernAsyncTask;

import java.util.concurrent.Callable;

/**
 * The background work of a {@link ModernAsyncTask}; kind 3, the only one known, loads the data of
 * a {@link LoaderTask}'s loader. The result is posted to the main thread even when the load throws.
 */
public final class WorkerCallable implements Callable<Object> {
    public final ModernAsyncTask task;
    public final int kind;

    public WorkerCallable(ModernAsyncTask task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public Object call() {
        // Marks the task as run, so TaskFuture does not post a result a second time.
        task.cancelRequested.set(true);
        Object result = null;
        try {
            // The lower priority keeps the load from competing with the UI thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            try {
                // The cast requires task to be a LoaderTask.
                result = ((LoaderTask) task).loader.loadInBackground();
            } catch (OperationCanceledException e) {
                // A load cancelled on purpose ends with no result; any other one is an error.
                if (!task.cancelled.get()) {
                    throw e;
                }
            }
            // Flushes binder commands pending on this pool thread before the result is posted.
            Binder.flushPendingCommands();
        } catch (Throwable t) {
            // Any other failure marks the task cancelled and is rethrown after finally has posted
            // null.
            task.cancelled.set(true);
            throw t;
        } finally {
            task.postResult(result);
        }
        return result;
    }
}
