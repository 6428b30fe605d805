// Stand-in for a renamed internal of an unidentified transport library: writes payloads to a session's output.
package transport;

import java.io.OutputStream;

public final class TransportWriter {
    public final OutputStream output;
    public final Session session;

    public TransportWriter(OutputStream output, Session session) {
        this.output = output;
        this.session = session;
    }

    public static final class Session {
        public volatile boolean closed;
        public final TransportLogger.Callback callback;

        public Session(TransportLogger.Callback callback) {
            this.callback = callback;
        }
    }
}
