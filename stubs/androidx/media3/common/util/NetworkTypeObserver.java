// Stand-in for media3's NetworkTypeObserver: keeps the last network type reported to it; a is the executor its telephony callback runs on.
package androidx.media3.common.util;

import java.util.concurrent.Executor;

public final class NetworkTypeObserver {
    public final Executor a;
    public volatile int networkType;

    public NetworkTypeObserver(Executor executor) {
        this.a = executor;
    }

    public void a(int networkType) {
        this.networkType = networkType;
    }
}
