// Stand-in for androidx.loader's ModernAsyncTask.Status, which app.loader names by its binary name:
// the state of a loader task.
package androidx.loader.content;

public enum ModernAsyncTask$Status {
    PENDING, RUNNING, FINISHED
}
