// Stand-in for a media3-session internal (obfuscated name p5_2): whether a position update may replace the current one.
package androidx.media3.session;

public final class p5_2 {
    public static boolean a(z5_2 update, z5_2 current) {
        return update.positionMs >= 0 && update.c >= current.c;
    }
}
