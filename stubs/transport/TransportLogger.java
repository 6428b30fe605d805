// Stand-in for a renamed internal of an unidentified transport library: reports a failed write of some items.
package transport;

import android.util.Log;
import java.util.List;

public final class TransportLogger {
    public interface Callback {
        void onError(List<?> items, Exception error);
    }

    public static void logError(Callback callback, List<?> items, Exception error) {
        Log.e("Transport", "Could not write " + items.size() + " items", error);
        if (callback != null) {
            callback.onError(items, error);
        }
    }
}
