// Stand-in for media3's AudioAttributes: the attributes of played audio.
package androidx.media3.common;

public final class AudioAttributes {
}
