// Stand-in for a media3-session internal (obfuscated name g2_2): the legacy controller implementation that ConnectionTask connects.
package androidx.media3.session;

import android.content.Context;
import android.os.Bundle;
import androidx.media3.session.legacy.MediaBrowserCompat;
import androidx.media3.session.legacy.MediaControllerCompat;

public final class g2_2 {
    public final Context a;
    public final Hints b;
    public final SessionToken c;
    public final MediaControllerCompat j = new MediaControllerCompat();
    public MediaBrowserCompat k;
    /** Set once B() has connected to the session. */
    public boolean connectedToSession;

    public g2_2(Context context, Bundle connectionHints, SessionToken token) {
        this.a = context;
        this.b = new Hints(connectionHints);
        this.c = token;
    }

    public void B() {
        connectedToSession = true;
    }

    /** The connection hints, as b.c.r() reaches them. */
    public static final class Hints {
        public final Hints c = this;
        public final Bundle hints;

        public Hints(Bundle hints) {
            this.hints = hints;
        }

        public Bundle r() {
            return hints;
        }
    }
}
