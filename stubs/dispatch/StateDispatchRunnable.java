// Stand-in for a renamed media3 internal (BackgroundThreadStateHandler's delivery): hands a new state to the playback thread.
package dispatch;

import androidx.media3.common.util.BackgroundThreadStateHandler;

public final class StateDispatchRunnable implements Runnable {
    public final BackgroundThreadStateHandler handler;
    public final Object state;
    public final int kind;

    public StateDispatchRunnable(BackgroundThreadStateHandler handler, Object state, int kind) {
        this.handler = handler;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        handler.state = state;
    }
}
