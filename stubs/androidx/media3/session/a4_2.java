// Stand-in for a media3-session internal (obfuscated name a4_2): a session implementation as session commands reach it.
package androidx.media3.session;

public class a4_2 {
    public final MediaSession k;
    public final MediaSession.Callback e;
    public final v5_2 t;
    public boolean released;

    public a4_2(MediaSession session, MediaSession.Callback callback, v5_2 player) {
        this.k = session;
        this.e = callback;
        this.t = player;
    }

    public boolean m() {
        return released;
    }

    /** The controller info that the callback sees for the given controller. */
    public MediaSession.ControllerInfo x(MediaSession.ControllerInfo controller) {
        return controller;
    }
}
