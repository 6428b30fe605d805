// Stand-in for a media3-exoplayer internal (obfuscated name e): the route callback of g_2.
package androidx.media3.exoplayer;

import android.media.MediaRouter2;

public final class e extends MediaRouter2.RouteCallback {
}
