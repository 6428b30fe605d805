// Stand-in for media3's Metadata: timed metadata of a stream.
package androidx.media3.common;

public final class Metadata {
}
