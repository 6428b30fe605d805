// Stand-in for a media3-session internal (obfuscated name o5): sends a session result to a controller.
package androidx.media3.session;

public final class o5 {
    public static void h(MediaSession.ControllerInfo controller, int sequenceNumber, SessionResult result) {
        controller.results.put(sequenceNumber, result);
    }
}
