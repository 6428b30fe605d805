// Stand-in for a media3-session internal (obfuscated name c2): the browser connection callback of the legacy controller; on connection it connects to the session.
package androidx.media3.session;

import androidx.media3.session.legacy.MediaBrowserCompat;

public final class c2 extends MediaBrowserCompat.ConnectionCallback {
    public final g2_2 owner;

    public c2(g2_2 owner) {
        this.owner = owner;
    }

    @Override
    public void onConnected() {
        owner.B();
    }
}
