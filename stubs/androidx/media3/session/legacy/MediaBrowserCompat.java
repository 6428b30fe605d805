// Stand-in for media3-session's legacy MediaBrowserCompat: connects to a media browser service; here the connection is reported at once.
package androidx.media3.session.legacy;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

public final class MediaBrowserCompat {
    public final Context context;
    public final ComponentName serviceComponent;
    public final ConnectionCallback callback;
    public final Bundle rootHints;
    public boolean connected;

    public MediaBrowserCompat(Context context, ComponentName serviceComponent, ConnectionCallback callback, Bundle rootHints) {
        this.context = context;
        this.serviceComponent = serviceComponent;
        this.callback = callback;
        this.rootHints = rootHints;
    }

    public void connect() {
        connected = true;
        // The library binds to the service first, then reports onConnected later or
        // onConnectionFailed instead.
        callback.onConnected();
    }

    public static class ConnectionCallback {
        public void onConnected() {
        }
    }
}
