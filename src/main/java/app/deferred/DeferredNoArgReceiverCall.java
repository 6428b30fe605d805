/*
 * Runs one of thirty argument-less calls, picked on invoke by a fixed selector, and returns its
 * result. The selector ranges group the targets: 0 to 5 go to BrazeNotificationUtils, 6 to 18 to
 * BrazePushReceiver.Companion, 19 to 24 to NotificationTrampolineActivity, and 25 to 28 plus the
 * default to InAppMessageBase.
 */
package app.deferred;

import com.braze.models.inappmessage.InAppMessageBase;
import com.braze.push.BrazeNotificationUtils;
import com.braze.push.BrazePushReceiver;
import com.braze.push.NotificationTrampolineActivity;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of several argument-less calls; callIndex selects which one.
 */
public final class DeferredNoArgReceiverCall implements Function0 {
    /**
     * Read on every invoke. Being final, it cannot be retargeted after construction.
     */
    public final int callIndex;

    /**
     * No range check: the value is stored as given and only interpreted by the switch.
     */
    public DeferredNoArgReceiverCall(int callIndex) {
        this.callIndex = callIndex;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // A selector of 30, or any negative one, is not an error: it lands on InAppMessageBase.e,
        // just as 29 does.
        switch (this.callIndex) {
            case 0:
                // The same number picks a different call in each Deferred class: 0 here is
                // BrazeNotificationUtils.l0, while in DeferredNoArgCall it is
                // BrazeNotificationStyleFactory.Companion.k.
                return BrazeNotificationUtils.l0();
            case 1:
                return BrazeNotificationUtils.f0();
            case 2:
                return BrazeNotificationUtils.b();
            case 3:
                return BrazeNotificationUtils.T();
            case 4:
                return BrazeNotificationUtils.B();
            case 5:
                return BrazeNotificationUtils.j();
            case 6:
                return BrazePushReceiver.Companion.k();
            case 7:
                return BrazePushReceiver.Companion.i();
            case 8:
                return BrazePushReceiver.Companion.j();
            case 9:
                return BrazePushReceiver.Companion.m();
            case 10:
                return BrazePushReceiver.Companion.o();
            case 11:
                return BrazePushReceiver.Companion.a();
            case 12:
                return BrazePushReceiver.Companion.c();
            case 13:
                return BrazePushReceiver.Companion.q();
            case 14:
                return BrazePushReceiver.Companion.v();
            case 15:
                return BrazePushReceiver.Companion.b();
            case 16:
                return BrazePushReceiver.Companion.x();
            case 17:
                return BrazePushReceiver.Companion.f();
            case 18:
                return BrazePushReceiver.Companion.t();
            case 19:
                return NotificationTrampolineActivity.a();
            case 20:
                return NotificationTrampolineActivity.c();
            case 21:
                return NotificationTrampolineActivity.g();
            case 22:
                return NotificationTrampolineActivity.f();
            case 23:
                return NotificationTrampolineActivity.e();
            case 24:
                return NotificationTrampolineActivity.b();
            case 25:
                return InAppMessageBase.g();
            case 26:
                return InAppMessageBase.h();
            case 27:
                return InAppMessageBase.k();
            case 28:
                return InAppMessageBase.j();
            // Adding case 29 would move instances built with 29 off InAppMessageBase.e.
            default:
                return InAppMessageBase.e();
        }
    }
}
