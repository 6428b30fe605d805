/*
 * FutureTask around a task's WorkerCallable whose done hook passes the outcome to
 * ModernAsyncTask.postResult unless cancelRequested is set. A value is posted as is, a
 * cancellation posts null, and worker failures surface as RuntimeException.
 */
package app.loader;

import app.worker.WorkerCallable;

import android.util.Log;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskFuture extends FutureTask
{
   public final ModernAsyncTask task;

   public TaskFuture(ModernAsyncTask task, WorkerCallable cancelable)
   {
      super(cancelable);
      this.task = task;
   }

   @Override
   public final void done()
   {
      final AtomicBoolean canceled = task.cancelRequested;
      try
      {
         // done runs only after completion, so get returns or throws without blocking.
         final Object result = get();
         if (!canceled.get())
         {
            task.postResult(result);
         }
      }
      catch (InterruptedException ignore)
      {
         Log.w("AsyncTask", ignore);
      }
      catch (ExecutionException e)
      {
         throw new RuntimeException("An error occurred while executing doInBackground()",
            e.getCause());
      }
      catch (CancellationException ignore)
      {
         if (!canceled.get())
         {
            // Posting null still sends message 1, so ResultHandler counts down the latch.
            task.postResult(null);
         }
      }
      catch (Throwable t)
      {
         throw new RuntimeException("An error occurred while executing doInBackground()", t);
      }
   }
}
