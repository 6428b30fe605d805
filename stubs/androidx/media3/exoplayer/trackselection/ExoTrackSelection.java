// Stand-in for media3-exoplayer's ExoTrackSelection and its definition.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.TrackGroup;

/**
 * Declares no methods, unlike media3's, which declares updateSelectedTrack and more.
 */
public interface ExoTrackSelection {
    final class Definition {
        public final TrackGroup group;
        public final int[] tracks;
        public final int type;

        public Definition(TrackGroup group, int[] tracks, int type) {
            this.group = group;
            this.tracks = tracks;
            this.type = type;
        }
    }
}
