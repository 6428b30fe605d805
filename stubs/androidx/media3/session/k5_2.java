// Stand-in for a media3-session internal (obfuscated name k5_2): a player task of a session command.
package androidx.media3.session;

public interface k5_2 {
    void c(v5_2 player, MediaSession.ControllerInfo controller);
}
