package app.loader;

import androidx.loader.content.AsyncTaskLoader;

import java.util.concurrent.CountDownLatch;

/**
 * Task of an {@link AsyncTaskLoader}; running it executes the loader's pending task.
 */
public final class LoaderTask extends ModernAsyncTask implements Runnable
{
   public boolean running;
   public final AsyncTaskLoader loader;
   /**
    * Counted down once the main thread has handled this task's result or cancellation, which
    * releases any waiter.
    */
   public final CountDownLatch latch = new CountDownLatch(1);

   public LoaderTask(AsyncTaskLoader loader)
   {
      this.loader = loader;
   }

   @Override
   public final void run()
   {
      running = false;
      loader.executePendingTask();
   }
}
