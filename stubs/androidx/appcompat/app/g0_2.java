// Stand-in for a merged internal under appcompat's package (obfuscated name g0_2): media3 NetworkTypeObserver's connectivity receiver; b is the observer it serves.
package androidx.appcompat.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.media3.common.util.NetworkTypeObserver;

import app.tasks.DispatchRunnable;

public final class g0_2 extends BroadcastReceiver {
    public final Object b;
    public final int kind;

    public g0_2(Object b, int kind) {
        this.b = b;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The network type is read again on the observer's executor (DispatchRunnable type 18).
        ((NetworkTypeObserver) b).a.execute(new DispatchRunnable(this, context, 18));
    }
}
