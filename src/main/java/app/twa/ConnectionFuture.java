/*
 * Bridges ServiceConnection callbacks to futures: the completers in the list are all completed
 * with the binder once the service connects, and a disconnect drops the binder and runs cleanup.
 */
package app.twa;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The connection to a Trusted Web Activity service that {@link app.sensors.MapTask} binds (mode 1):
 * the completers waiting for the service get its binder once it connects. State 0 waits, 1 is
 * connected, 2 disconnected and 3 failed to bind (with the failure kept).
 */
public final class ConnectionFuture implements ServiceConnection {
    public final List<CallbackToFutureAdapter.Completer<IBinder>> completers = new ArrayList<>();
    public final Runnable cleanup;
    public int state;
    public Exception failure;
    public IBinder service;

    public ConnectionFuture(Runnable cleanup) {
        this.cleanup = cleanup;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // service and state are set before the completers run, so code they trigger already sees
        // the connection as up.
        service = binder;
        state = 1;
        for (CallbackToFutureAdapter.Completer<IBinder> completer : completers) {
            completer.set(binder);
        }
        // Cleared so each completer is set once and a later connect finds none left.
        completers.clear();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Completers still waiting are not completed on disconnect.
        service = null;
        state = 2;
        cleanup.run();
    }
}
