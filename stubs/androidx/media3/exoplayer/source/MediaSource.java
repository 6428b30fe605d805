// Stand-in for media3-exoplayer's MediaSource: its media item and period ids.
package androidx.media3.exoplayer.source;

import androidx.media3.common.MediaItem;
import java.util.Objects;

public interface MediaSource {
    MediaItem getMediaItem();

    final class MediaPeriodId {
        public final Object periodUid;
        public final int adGroupIndex;
        public final int adIndexInAdGroup;

        public MediaPeriodId(Object periodUid, int adGroupIndex, int adIndexInAdGroup) {
            this.periodUid = periodUid;
            this.adGroupIndex = adGroupIndex;
            this.adIndexInAdGroup = adIndexInAdGroup;
        }

        public boolean isAd() {
            return adGroupIndex != -1;
        }

        /**
         * This stub's equals and hashCode ignore windowSequenceNumber and nextAdGroupIndex, which
         * media3's MediaPeriodId also compares.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MediaPeriodId)) {
                return false;
            }
            MediaPeriodId other = (MediaPeriodId) o;
            return Objects.equals(periodUid, other.periodUid) && adGroupIndex == other.adGroupIndex
                    && adIndexInAdGroup == other.adIndexInAdGroup;
        }

        @Override
        public int hashCode() {
            return Objects.hash(periodUid, adGroupIndex, adIndexInAdGroup);
        }
    }
}
