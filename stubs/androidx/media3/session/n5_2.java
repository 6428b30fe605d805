// Stand-in for a media3-session internal (obfuscated name n5_2): a session command handler that answers with a future.
package androidx.media3.session;

import com.google.common.util.concurrent.ListenableFuture;

public interface n5_2 {
    ListenableFuture<?> d(a4_2 sessionImpl, MediaSession.ControllerInfo controller, int sequenceNumber);
}
