// Stand-in for media3's BackgroundThreadStateHandler: a state kept on a background thread (handler a) and handed to the playback thread (handler b).
package androidx.media3.common.util;

import android.os.Handler;

public final class BackgroundThreadStateHandler<T> {
    public final Handler a;
    public final Handler b;
    public T e;
    /** The state last delivered on the playback thread. */
    public volatile T state;

    public BackgroundThreadStateHandler(Handler background, Handler playback, T initialState) {
        this.a = background;
        this.b = playback;
        this.e = initialState;
        this.state = initialState;
    }

    public void setStateInBackground(T newState) {
        e = newState;
        b.post(new dispatch.StateDispatchRunnable(this, newState, 1));
    }
}
