/*
 * Runs on the main looper and finishes loader tasks posted by ModernAsyncTask.postResult. For
 * message 1 it routes the single value. A cancelled task, or one the loader no longer holds as
 * mTask, goes to onCanceled, and an abandoned loader also only gets onCanceled. Otherwise the
 * content change is committed and the value delivered. The task's latch is counted down on every
 * path, then the task is marked FINISHED.
 */
package app.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.ModernAsyncTask$Status;

import java.util.concurrent.CountDownLatch;

public final class ResultHandler extends Handler
{
   public ResultHandler(Looper looper)
   {
      super(looper);
   }

   @Override
   public final void handleMessage(Message msg)
   {
      TaskInvocation result = (TaskInvocation) msg.obj;
      switch (msg.what)
      {
         case 1:
            // There is only one result
            ModernAsyncTask task = result.task;
            Object value = result.args[0];
            if (task.cancelled.get())
            {
               // Every task is cast to LoaderTask, so only LoaderTask instances may post here.
               LoaderTask loaderTask = (LoaderTask) task;
               CountDownLatch latch = loaderTask.latch;
               try
               {
                  AsyncTaskLoader loader = loaderTask.loader;
                  loader.onCanceled(value);
                  // Only the loader's cancelling task rolls back the content change, clears that
                  // slot and starts the pending task; other cancelled results end after
                  // onCanceled.
                  if (loader.mCancellingTask == loaderTask)
                  {
                     loader.rollbackContentChanged();
                     loader.mLastLoadCompleteTime = SystemClock.uptimeMillis();
                     loader.mCancellingTask = null;
                     loader.deliverCancellation();
                     loader.executePendingTask();
                  }
               }
               finally
               {
                  // Counting down in finally releases waiters on the latch even when a loader
                  // callback throws.
                  latch.countDown();
               }
            }
            else
            {
               LoaderTask loaderTask = (LoaderTask) task;
               try
               {
                  AsyncTaskLoader loader = loaderTask.loader;
                  if (loader.mTask != loaderTask)
                  {
                     // A result from a task that is no longer current is dropped
                     loader.onCanceled(value);
                     if (loader.mCancellingTask == loaderTask)
                     {
                        loader.rollbackContentChanged();
                        loader.mLastLoadCompleteTime = SystemClock.uptimeMillis();
                        loader.mCancellingTask = null;
                        loader.deliverCancellation();
                        loader.executePendingTask();
                     }
                  }
                  else if (loader.isAbandoned())
                  {
                     loader.onCanceled(value);
                  }
                  else
                  {
                     // mTask is cleared before deliverResult, so it is already null while the
                     // result is delivered.
                     loader.commitContentChanged();
                     loader.mLastLoadCompleteTime = SystemClock.uptimeMillis();
                     loader.mTask = null;
                     loader.deliverResult(value);
                  }
               }
               finally
               {
                  loaderTask.latch.countDown();
               }
            }
            task.status = ModernAsyncTask$Status.FINISHED;
            break;
         case 2:
            ModernAsyncTask progressTask = result.task;
            break;
      }
   }
}
