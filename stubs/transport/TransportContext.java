// Stand-in for a renamed internal of an unidentified transport library: the listener told when a transport is ready.
package transport;

public final class TransportContext {
    public final Listener listener;

    public TransportContext(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onTransportReady(String backendName, TransportEvent event);
    }
}
