// Stand-in for media3-session's legacy MediaControllerCompat: whether the legacy session is ready.
package androidx.media3.session.legacy;

public final class MediaControllerCompat {
    public volatile boolean sessionReady;

    public boolean isSessionReady() {
        return sessionReady;
    }
}
