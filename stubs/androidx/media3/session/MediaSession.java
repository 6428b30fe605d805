// Stand-in for media3-session's MediaSession: its controller info and the callback the app's session code calls.
package androidx.media3.session;

import androidx.media3.common.Rating;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaSession {
    public interface Callback {
        /**
         * This method is abstract here, but in media3 it is a default method that answers "not
         * supported".
         */
        ListenableFuture<SessionResult> onSetRating(MediaSession session, ControllerInfo controller, Rating rating);
    }

    public static final class ControllerInfo {
        public final String packageName;
        /** Results sent to this controller, by sequence number. */
        public final Map<Integer, SessionResult> results = new ConcurrentHashMap<>();

        public ControllerInfo(String packageName) {
            this.packageName = packageName;
        }
    }
}
