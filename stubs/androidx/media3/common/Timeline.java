// Stand-in for media3's Timeline: the periods of what a player plays, each with its offset in its window.
package androidx.media3.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class Timeline {
    public final Map<Object, Long> periodOffsetsUs = new LinkedHashMap<>();

    public boolean isEmpty() {
        return periodOffsetsUs.isEmpty();
    }

    /**
     * Only positionInWindowUs is set in this stub; media3 fills the whole Period.
     */
    public Period getPeriodByUid(Object uid, Period period) {
        Long offset = periodOffsetsUs.get(uid);
        period.positionInWindowUs = offset == null ? 0 : offset;
        return period;
    }

    public static final class Period {
        public long positionInWindowUs;
    }
}
