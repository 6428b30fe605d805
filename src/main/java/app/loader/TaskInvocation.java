/*
 * Pairs a task with the values it posts in a handler message.
 */
package app.loader;

public final class TaskInvocation
{
   public final ModernAsyncTask task;
   public final Object[] args;

   public TaskInvocation(ModernAsyncTask task, Object... args)
   {
      this.task = task;
      this.args = args;
   }
}
