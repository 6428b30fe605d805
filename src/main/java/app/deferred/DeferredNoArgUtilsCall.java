/*
 * Stores a selector, and on invoke runs the matching one of thirty argument-less
 * BrazeNotificationUtils calls, returning whatever that call returns.
 */
package app.deferred;

import com.braze.push.BrazeNotificationUtils;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of several argument-less notification utility calls; callIndex selects which one.
 */
public final class DeferredNoArgUtilsCall implements Function0 {
    /**
     * Chooses the call. No range check is done, so values outside 0 to 28 silently take the
     * default.
     */
    public final int callIndex;

    /**
     * Only the selector is captured; nothing is evaluated until invoke.
     */
    public DeferredNoArgUtilsCall(int callIndex) {
        this.callIndex = callIndex;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Example: selector 7 runs BrazeNotificationUtils.k, while 29 and 1000 both run
        // BrazeNotificationUtils.E.
        switch (this.callIndex) {
            // These numbers are independent of DeferredNoArgCall and DeferredNoArgReceiverCall,
            // which also call BrazeNotificationUtils but under other selectors. An index has
            // meaning only together with its class.
            case 0:
                return BrazeNotificationUtils.U();
            case 1:
                return BrazeNotificationUtils.y();
            case 2:
                return BrazeNotificationUtils.P();
            case 3:
                return BrazeNotificationUtils.F();
            case 4:
                return BrazeNotificationUtils.C();
            case 5:
                return BrazeNotificationUtils.h();
            case 6:
                return BrazeNotificationUtils.N();
            case 7:
                return BrazeNotificationUtils.k();
            case 8:
                return BrazeNotificationUtils.p0();
            case 9:
                return BrazeNotificationUtils.H();
            case 10:
                return BrazeNotificationUtils.W();
            case 11:
                return BrazeNotificationUtils.g();
            case 12:
                return BrazeNotificationUtils.i();
            case 13:
                return BrazeNotificationUtils.L();
            case 14:
                return BrazeNotificationUtils.g0();
            case 15:
                return BrazeNotificationUtils.S();
            case 16:
                return BrazeNotificationUtils.v();
            case 17:
                return BrazeNotificationUtils.b0();
            case 18:
                return BrazeNotificationUtils.R();
            case 19:
                return BrazeNotificationUtils.s();
            case 20:
                return BrazeNotificationUtils.d0();
            case 21:
                return BrazeNotificationUtils.j0();
            case 22:
                return BrazeNotificationUtils.c();
            case 23:
                return BrazeNotificationUtils.h0();
            case 24:
                return BrazeNotificationUtils.w();
            case 25:
                return BrazeNotificationUtils.M();
            case 26:
                return BrazeNotificationUtils.a0();
            case 27:
                return BrazeNotificationUtils.m();
            case 28:
                return BrazeNotificationUtils.k0();
            // The default serves every unmatched selector, so adding case 29 would move instances
            // built with 29 off BrazeNotificationUtils.E. Reordering cases likewise reroutes
            // existing instances.
            default:
                return BrazeNotificationUtils.E();
        }
    }
}
