/*
 * Base for loader work run off the main thread. Each task owns a WorkerCallable wrapped in a
 * TaskFuture, runs on the shared static pool, and hands its result back through postResult. That
 * call posts message 1 to a lazily created ResultHandler on the main looper, which completes the
 * loader and marks the task FINISHED.
 */
package app.loader;

import app.threading.TaskThreadFactory;
import app.worker.WorkerCallable;

import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.ModernAsyncTask$Status;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base class for tasks run on a shared thread pool whose results are posted to the main thread.
 */
public abstract class ModernAsyncTask
{
   public static volatile ThreadPoolExecutor sharedExecutor;
   public static final ThreadPoolExecutor defaultExecutor;
   public static ResultHandler handler;

   static
   {
      ThreadFactory threadFactory = new TaskThreadFactory(Thread.MIN_PRIORITY);
      // With core 5, max 128 and a queue of 10, a sixth thread starts only once five threads run
      // and ten tasks wait; with 128 threads and a full queue, further submissions are rejected.
      BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(10);

      defaultExecutor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
         workQueue, threadFactory);

      sharedExecutor = defaultExecutor;
   }

   public final AtomicBoolean cancelled = new AtomicBoolean();
   public final AtomicBoolean cancelRequested = new AtomicBoolean();

   public volatile ModernAsyncTask$Status status = ModernAsyncTask$Status.PENDING;

   public final WorkerCallable worker = new WorkerCallable(this, 3);
   public final TaskFuture future = new TaskFuture(this, worker);

   /**
    * Posts the result to the main thread.
    * @param result result
    */
   public final void postResult(Object result)
   {
      Handler resultHandler;
      // The class lock makes concurrent first calls share one handler instead of each creating its
      // own.
      synchronized (ModernAsyncTask.class)
      {
         if (handler == null)
         {
            handler = new ResultHandler(Looper.getMainLooper());
         }
         resultHandler = handler;
      }
      // Message 1 delivers the result
      resultHandler.obtainMessage(1, new TaskInvocation(this, result)).sendToTarget();
   }
}
