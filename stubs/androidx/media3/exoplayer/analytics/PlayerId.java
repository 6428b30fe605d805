// Stand-in for media3-exoplayer's PlayerId: identifies a player.
package androidx.media3.exoplayer.analytics;

public final class PlayerId {
}
