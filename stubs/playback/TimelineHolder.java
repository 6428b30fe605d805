// Stand-in for a renamed media3 internal (a playlist item's snapshot): the item's current timeline.
package playback;

import androidx.media3.common.Timeline;

public final class TimelineHolder {
    public Timeline timeline;

    public TimelineHolder(Timeline timeline) {
        this.timeline = timeline;
    }
}
