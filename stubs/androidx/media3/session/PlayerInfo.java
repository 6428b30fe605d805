// Stand-in for media3-session's PlayerInfo: the player state a controller holds; c is its position update.
package androidx.media3.session;

public final class PlayerInfo {
    public final z5_2 c;

    public PlayerInfo(z5_2 c) {
        this.c = c;
    }

    public PlayerInfo e(z5_2 update) {
        return new PlayerInfo(update);
    }
}
