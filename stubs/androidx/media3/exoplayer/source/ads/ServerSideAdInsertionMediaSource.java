// Stand-in for media3-exoplayer's ServerSideAdInsertionMediaSource: its shared periods (i), the one playing (n), the ad states (o) and the timeline it last refreshed.
package androidx.media3.exoplayer.source.ads;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.Timeline;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ListMultimap;
import v1.AdGroupHolder;

public final class ServerSideAdInsertionMediaSource {
    public final ListMultimap<Object, AdGroupHolder> i = ArrayListMultimap.create();
    public AdGroupHolder n;
    public ImmutableMap<Object, AdPlaybackState> o = ImmutableMap.of();
    public Timeline timeline;

    /**
     * This stub only stores the timeline; media3's BaseMediaSource also passes it to every
     * registered caller.
     */
    public void refreshSourceInfo(Timeline timeline) {
        this.timeline = timeline;
    }
}
