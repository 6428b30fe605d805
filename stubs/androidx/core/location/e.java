// Stand-in for an androidx.core internal (obfuscated name e): a GNSS status callback (platform statuses) and the executor it runs on.
package androidx.core.location;

import java.util.concurrent.Executor;

public final class e {
    public final GnssStatusCompat.Callback a;
    public volatile Executor b;

    public e(GnssStatusCompat.Callback a, Executor b) {
        this.a = a;
        this.b = b;
    }
}
