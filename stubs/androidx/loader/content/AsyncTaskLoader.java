// Stand-in for androidx.loader's AsyncTaskLoader. Its task is the merged copy in app.loader
// (LoaderTask, ModernAsyncTask, TaskFuture, ResultHandler), which reads and writes these fields
// and calls executePendingTask directly. The rest of androidx.loader (Loader, LoaderManager) is
// the real library; the build drops the library's own AsyncTaskLoader and ModernAsyncTask.
package androidx.loader.content;

import android.content.Context;

import app.loader.LoaderTask;
import app.loader.ModernAsyncTask;

public abstract class AsyncTaskLoader<D> extends Loader<D> {
    public volatile LoaderTask mTask;
    public volatile LoaderTask mCancellingTask;
    public long mLastLoadCompleteTime = -10000;

    public AsyncTaskLoader(Context context) {
        super(context);
    }

    @Override
    protected void onForceLoad() {
        super.onForceLoad();
        cancelLoad();
        mTask = new LoaderTask(this);
        executePendingTask();
    }

    @Override
    protected boolean onCancelLoad() {
        if (mTask == null) {
            return false;
        }
        if (mCancellingTask != null) {
            // A cancelled task is still finishing; the newer one is dropped before it starts.
            mTask = null;
            return false;
        }
        mTask.cancelled.set(true);
        boolean cancelled = mTask.future.cancel(false);
        if (cancelled) {
            mCancellingTask = mTask;
            cancelLoadInBackground();
        }
        mTask = null;
        return cancelled;
    }

    /** Called on the main thread with the result of a cancelled load. */
    public void onCanceled(D data) {
    }

    /** Starts the current task unless a cancelled one is still finishing. */
    public void executePendingTask() {
        // This stub always starts the task at once, while androidx's AsyncTaskLoader can hold a
        // new task back until the update throttle set with setUpdateThrottle has passed.
        if (mCancellingTask == null && mTask != null) {
            if (mTask.status != ModernAsyncTask$Status.PENDING) {
                throw new IllegalStateException("Cannot execute task: the task is already " + mTask.status);
            }
            mTask.status = ModernAsyncTask$Status.RUNNING;
            ModernAsyncTask.sharedExecutor.execute(mTask.future);
        }
    }

    /** Runs on a worker thread; a load that was cancelled may throw OperationCanceledException. */
    public abstract D loadInBackground();

    public void cancelLoadInBackground() {
    }

    public boolean isLoadInBackgroundCanceled() {
        return mCancellingTask != null;
    }

}
