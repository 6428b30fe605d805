// Stand-in for a media3-exoplayer internal (obfuscated name g_2): tracks whether a suitable output route exists (API 34 MediaRouter2).
package androidx.media3.exoplayer;

import android.media.MediaRoute2Info;
import android.media.MediaRouter2;
import android.media.RouteDiscoveryPreference;
import androidx.media3.common.util.BackgroundThreadStateHandler;
import java.util.Collections;

public final class g_2 {
    public static final RouteDiscoveryPreference e =
            new RouteDiscoveryPreference.Builder(Collections.emptyList(), false).build();
    public MediaRouter2 a;
    public MediaRouter2.RouteCallback b;
    public MediaRouter2.ControllerCallback c;
    public final BackgroundThreadStateHandler<Boolean> d;

    public g_2(BackgroundThreadStateHandler<Boolean> d) {
        this.d = d;
    }

    /** Whether the router's current route plays somewhere other than the device itself. */
    public static boolean a(MediaRouter2 router) {
        MediaRoute2Info route = router.getSystemController().getSelectedRoutes().isEmpty()
                ? null : router.getSystemController().getSelectedRoutes().get(0);
        return route != null && !route.isSystemRoute();
    }
}
