// Stand-in for a media3-exoplayer internal (obfuscated name k_2): the player implementation as playback-info updates reach it.
package androidx.media3.exoplayer;

import androidx.media3.common.Timeline;
import java.util.ArrayList;
import java.util.List;

public class k_2 {
    /** Operations still awaiting acknowledgement. */
    public int J;
    public int K;
    public boolean L;
    public PlaybackInfo w0;
    public int x0;
    public long y0;
    public final List<Object> o = new ArrayList<>();
    public final Timeline.Period n = new Timeline.Period();
    /** The discontinuity position last reported, or TIME_UNSET. */
    public long lastDiscontinuityPositionUs = -9223372036854775807L;

    public k_2(PlaybackInfo playbackInfo) {
        this.w0 = playbackInfo;
    }

    /** Makes the given playback info current, and keeps the discontinuity it reports. */
    public void A(PlaybackInfo playbackInfo, int timelineChangeReason, boolean positionDiscontinuity,
            int discontinuityReason, long discontinuityPositionUs, int mediaItemTransitionReason, boolean repeatCurrent) {
        w0 = playbackInfo;
        if (positionDiscontinuity) {
            lastDiscontinuityPositionUs = discontinuityPositionUs;
        }
    }
}
