// Stand-in for media3's MediaMetadata (media playback library; the app reaches its merged internals, which no published build has): the metadata a player reports.
package androidx.media3.common;

public final class MediaMetadata {
    public final CharSequence title;

    public MediaMetadata(CharSequence title) {
        this.title = title;
    }
}
