/*
 * Wraps a bundle and a fixed selector so one of three bundle-taking calls runs only when invoke is
 * called, never at construction. Each invoke repeats that call.
 */
package app.deferred;

import android.os.Bundle;

import com.braze.push.BrazeHuaweiPushHandler;
import com.braze.push.BrazeNotificationActionUtils;
import com.braze.push.BrazePushReceiver;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of several calls taking a bundle; callIndex selects which one.
 */
public final class DeferredBundleCall implements Function0 {
    public final int callIndex;
    public final Bundle bundle;

    public DeferredBundleCall(Bundle bundle, int callIndex) {
        this.callIndex = callIndex;
        this.bundle = bundle;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Selectors 0 and 1 match explicitly. Every other value, including negatives, runs
        // BrazePushReceiver.Companion.r.
        switch (this.callIndex) {
            case 0:
                return BrazeHuaweiPushHandler.a(this.bundle);
            case 1:
                return BrazeNotificationActionUtils.h(this.bundle);
            default:
                return BrazePushReceiver.Companion.r(this.bundle);
        }
    }
}
