// Stand-in for a media3-exoplayer internal (obfuscated name a_2): an ad's prepare-error listener; b is its ads media source.
package androidx.media3.exoplayer.source.ads;

public final class a_2 {
    public final AdsMediaSource b;

    public a_2(AdsMediaSource b) {
        this.b = b;
    }
}
