// Stand-in for a renamed androidx.core internal (LocationManagerCompat's GNSS measurements transport): the callback and the executor it runs on.
package gnss;

import android.location.GnssMeasurementsEvent;
import java.util.concurrent.Executor;

public final class GnssListenerHolder {
    public final GnssMeasurementsEvent.Callback callback;
    public volatile Executor executor;

    public GnssListenerHolder(GnssMeasurementsEvent.Callback callback, Executor executor) {
        this.callback = callback;
        this.executor = executor;
    }
}
