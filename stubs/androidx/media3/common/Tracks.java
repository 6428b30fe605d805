// Stand-in for media3's Tracks: the tracks of the current item.
package androidx.media3.common;

public final class Tracks {
}
