/*
 * Delays one of ten intent-taking calls until invoke, choosing it by a selector fixed at
 * construction and passing the stored intent along unchanged.
 */
package app.deferred;

import android.content.Intent;

import com.braze.Braze;
import com.braze.BrazeBootReceiver;
import com.braze.BrazeFlushPushDeliveryReceiver;
import com.braze.push.BrazeNotificationUtils;
import com.braze.push.BrazePushReceiver;
import com.braze.push.NotificationTrampolineActivity;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of several calls taking an intent; callIndex selects which one.
 */
public final class DeferredIntentCall implements Function0 {
    public final int callIndex;
    /**
     * The reference is stored, not copied, so changes made to this intent after construction are
     * visible to the call when invoke runs.
     */
    public final Intent intent;

    /**
     * The selector comes before the intent in this constructor.
     */
    public DeferredIntentCall(int callIndex, Intent intent) {
        this.callIndex = callIndex;
        this.intent = intent;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // 0 to 8 pick explicit calls; for example, 6 passes the intent to Braze.D2. Selectors 9,
        // 42 and -1 all reach BrazeFlushPushDeliveryReceiver.a.
        switch (this.callIndex) {
            case 0:
                return BrazeNotificationUtils.J(this.intent);
            case 1:
                return BrazeNotificationUtils.Q(this.intent);
            case 2:
                return BrazePushReceiver.Companion.u(this.intent);
            case 3:
                return BrazePushReceiver.Companion.n(this.intent);
            case 4:
                return BrazePushReceiver.Companion.s(this.intent);
            case 5:
                return NotificationTrampolineActivity.d(this.intent);
            case 6:
                return Braze.D2(this.intent);
            case 7:
                return BrazeBootReceiver.c(this.intent);
            case 8:
                return BrazeBootReceiver.b(this.intent);
            default:
                return BrazeFlushPushDeliveryReceiver.a(this.intent);
        }
    }
}
