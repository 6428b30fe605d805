// Stand-in for media3-exoplayer's AdsMediaSource: n is its ads loader.
package androidx.media3.exoplayer.source.ads;

public final class AdsMediaSource {
    public final AdsLoader n;

    public AdsMediaSource(AdsLoader n) {
        this.n = n;
    }
}
