// Stand-in for an androidx.core internal (obfuscated name d_2): a GNSS status callback and the executor it runs on.
package androidx.core.location;

import java.util.concurrent.Executor;

public final class d_2 {
    public final GnssStatusCompat.Callback b;
    public volatile Executor c;

    public d_2(GnssStatusCompat.Callback b, Executor c) {
        this.b = b;
        this.c = c;
    }
}
