// Stand-in for media3's Log: hands on to android.util.Log.
package androidx.media3.common.util;

public final class Log {
    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
