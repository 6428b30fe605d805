// Stand-in for a renamed internal of an unidentified transport library: an event to send.
package transport;

public final class TransportEvent {
    public final byte[] payload;

    public TransportEvent(byte[] payload) {
        this.payload = payload;
    }
}
