// Stand-in for a media3-session internal (obfuscated name z5_2): a session position update, ordered by c, the time it was made.
package androidx.media3.session;

public final class z5_2 {
    public final long c;
    public final long positionMs;

    public z5_2(long c, long positionMs) {
        this.c = c;
        this.positionMs = positionMs;
    }
}
