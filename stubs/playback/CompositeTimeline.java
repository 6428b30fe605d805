// Stand-in for a renamed media3 internal (the playlist timeline): one timeline made of the timelines of its items.
package playback;

import androidx.media3.common.Timeline;
import java.util.List;

public final class CompositeTimeline extends Timeline {
    public final List<Timeline> timelines;

    public CompositeTimeline(List<Timeline> timelines) {
        this.timelines = timelines;
        for (Timeline timeline : timelines) {
            periodOffsetsUs.putAll(timeline.periodOffsetsUs);
        }
    }
}
