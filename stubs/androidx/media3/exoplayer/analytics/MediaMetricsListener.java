// Stand-in for media3-exoplayer's MediaMetricsListener: d is the platform playback session it reports to.
package androidx.media3.exoplayer.analytics;

import android.media.metrics.PlaybackSession;

public final class MediaMetricsListener {
    public final PlaybackSession d;

    public MediaMetricsListener(PlaybackSession d) {
        this.d = d;
    }
}
