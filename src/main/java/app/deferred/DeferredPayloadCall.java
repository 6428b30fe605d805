/*
 * Wraps a notification payload so one of three payload-taking calls runs later, when invoke is
 * called.
 */
package app.deferred;

import com.braze.models.push.BrazeNotificationPayload;
import com.braze.push.BrazeNotificationFactory;
import com.braze.push.BrazeNotificationUtils;
import com.braze.push.BrazePushReceiver;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of several calls taking a notification payload; callIndex selects which one.
 */
public final class DeferredPayloadCall implements Function0 {
    public final int callIndex;
    /**
     * Held by reference and forwarded unchanged; no null check is made here.
     */
    public final BrazeNotificationPayload payload;

    public DeferredPayloadCall(BrazeNotificationPayload payload, int callIndex) {
        this.callIndex = callIndex;
        this.payload = payload;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // 0 and 1 match explicitly. Any other selector, such as 2 or -5, reaches
        // BrazePushReceiver.Companion.w.
        switch (this.callIndex) {
            case 0:
                return ((BrazeNotificationFactory.Companion) null).a(this.payload);
            case 1:
                return BrazeNotificationUtils.c0(this.payload);
            default:
                return BrazePushReceiver.Companion.w(this.payload);
        }
    }
}
