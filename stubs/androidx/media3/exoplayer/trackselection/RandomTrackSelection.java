// Stand-in for media3-exoplayer's RandomTrackSelection: picks one of its tracks at random; its factory keeps the Random (a).
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.TrackGroup;
import java.util.Random;

public final class RandomTrackSelection implements ExoTrackSelection {
    public final TrackGroup group;
    public final int[] tracks;
    public final int type;
    public final int selectedIndex;

    public RandomTrackSelection(TrackGroup group, int[] tracks, int type, Random random) {
        this.group = group;
        this.tracks = tracks;
        this.type = type;
        this.selectedIndex = random.nextInt(tracks.length);
    }

    public static final class Factory {
        public final Random a;

        public Factory(Random a) {
            this.a = a;
        }
    }
}
