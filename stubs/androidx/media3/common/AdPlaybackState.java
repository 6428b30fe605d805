// Stand-in for media3's AdPlaybackState: the state of the ads of a stream.
package androidx.media3.common;

public final class AdPlaybackState {
}
