// Stand-in for a renamed media3 internal (the server-side ad insertion timeline): the content timeline with the ad states that apply to it.
package v1;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.Timeline;
import com.google.common.collect.ImmutableMap;

public final class AdTimeline extends Timeline {
    public final ImmutableMap<Object, AdPlaybackState> adPlaybackStates;
    public final Timeline contentTimeline;

    public AdTimeline(ImmutableMap<Object, AdPlaybackState> adPlaybackStates, Timeline contentTimeline) {
        // No checks here; media3 requires one window and an ad state per period.
        this.adPlaybackStates = adPlaybackStates;
        this.contentTimeline = contentTimeline;
        periodOffsetsUs.putAll(contentTimeline.periodOffsetsUs);
    }
}
