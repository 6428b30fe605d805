// Stand-in for a media3-session internal (obfuscated name c3_2): a library session implementation; keeps the last library result sent to each controller.
package androidx.media3.session;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

public class c3_2 extends a4_2 {
    public final Map<MediaSession.ControllerInfo, LibraryResult> sent = new ConcurrentHashMap<>();

    public c3_2(MediaSession session, MediaSession.Callback callback, v5_2 player) {
        super(session, callback, player);
    }

    /** The value of a finished future, or null if it failed or was cancelled. */
    public static Object M(ListenableFuture<?> future) {
        try {
            return future.get();
        } catch (ExecutionException | InterruptedException | java.util.concurrent.CancellationException e) {
            return null;
        }
    }

    public void H(MediaSession.ControllerInfo controller, LibraryResult result) {
        sent.put(controller, result);
    }

    /** The library root for the given parameters. */
    public ListenableFuture<LibraryResult> J(MediaSession.ControllerInfo controller, MediaLibraryService.LibraryParams params) {
        return Futures.immediateFuture(new LibraryResult(SessionResult.RESULT_SUCCESS, params));
    }
}
