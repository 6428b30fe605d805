// Stand-in for a renamed androidx.core internal: delivers GNSS measurements to a callback.
package gnss;

import android.location.GnssMeasurementsEvent;

public final class GnssDispatcher {
    public static void notifyMeasurements(GnssMeasurementsEvent.Callback callback, GnssMeasurementsEvent event) {
        callback.onGnssMeasurementsReceived(event);
    }
}
