// Stand-in for media3-exoplayer's DefaultAnalyticsCollector: e holds the event time of each event flag.
package androidx.media3.exoplayer.analytics;

import android.util.SparseArray;

public class DefaultAnalyticsCollector {
    public final SparseArray<AnalyticsListener.EventTime> e = new SparseArray<>();
}
