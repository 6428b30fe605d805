// Stand-in for media3-exoplayer's PreloadException.
package androidx.media3.exoplayer.source.preload;

public final class PreloadException extends Exception {
    public PreloadException(String message) {
        super(message);
    }
}
