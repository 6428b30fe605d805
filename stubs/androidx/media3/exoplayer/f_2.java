// Stand-in for a media3-exoplayer internal (obfuscated name f_2): updates g_2's state when the controller's routes change.
package androidx.media3.exoplayer;

import android.media.MediaRouter2;

public final class f_2 extends MediaRouter2.ControllerCallback {
    public final g_2 owner;

    public f_2(g_2 owner) {
        this.owner = owner;
    }

    @Override
    public void onControllerUpdated(MediaRouter2.RoutingController controller) {
        owner.d.setStateInBackground(g_2.a(owner.a));
    }
}
