/*
 * Picks one of thirty argument-less calls by a selector fixed at construction and runs it on each
 * invoke, returning its result. Selectors 0 to 15 go through
 * BrazeNotificationStyleFactory.Companion; 16 to 28 and the default go to BrazeNotificationUtils.
 */
package app.deferred;

import com.braze.push.BrazeNotificationStyleFactory;
import com.braze.push.BrazeNotificationUtils;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of several argument-less calls; callIndex selects which one.
 */
public final class DeferredNoArgCall implements Function0 {
    /**
     * The only state. With no captured arguments, two instances with the same selector make the
     * same call.
     */
    public final int callIndex;

    /**
     * Any int is accepted; values outside 0 to 28 are not rejected but fall to the default in
     * invoke.
     */
    public DeferredNoArgCall(int callIndex) {
        this.callIndex = callIndex;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Callers rely on the case numbers: renumbering a case reroutes every instance built with
        // that selector. For example, 16 calls BrazeNotificationUtils.l, while 29 calls
        // BrazeNotificationUtils.i0.
        switch (this.callIndex) {
            case 0:
                return ((BrazeNotificationStyleFactory.Companion) null).k();
            case 1:
                return ((BrazeNotificationStyleFactory.Companion) null).q();
            case 2:
                return ((BrazeNotificationStyleFactory.Companion) null).s();
            case 3:
                return ((BrazeNotificationStyleFactory.Companion) null).o();
            case 4:
                return ((BrazeNotificationStyleFactory.Companion) null).j();
            case 5:
                return ((BrazeNotificationStyleFactory.Companion) null).a();
            case 6:
                return ((BrazeNotificationStyleFactory.Companion) null).b();
            case 7:
                return ((BrazeNotificationStyleFactory.Companion) null).m();
            case 8:
                return ((BrazeNotificationStyleFactory.Companion) null).p();
            case 9:
                return ((BrazeNotificationStyleFactory.Companion) null).t();
            case 10:
                return ((BrazeNotificationStyleFactory.Companion) null).l();
            case 11:
                return ((BrazeNotificationStyleFactory.Companion) null).d();
            case 12:
                return ((BrazeNotificationStyleFactory.Companion) null).u();
            case 13:
                return ((BrazeNotificationStyleFactory.Companion) null).i();
            case 14:
                return ((BrazeNotificationStyleFactory.Companion) null).f();
            case 15:
                return ((BrazeNotificationStyleFactory.Companion) null).c();
            // From here on, the calls are made on BrazeNotificationUtils itself rather than on the
            // companion.
            case 16:
                return BrazeNotificationUtils.l();
            case 17:
                return BrazeNotificationUtils.O();
            case 18:
                return BrazeNotificationUtils.e();
            case 19:
                return BrazeNotificationUtils.X();
            case 20:
                return BrazeNotificationUtils.n0();
            case 21:
                return BrazeNotificationUtils.K();
            case 22:
                return BrazeNotificationUtils.f();
            case 23:
                return BrazeNotificationUtils.r0();
            case 24:
                return BrazeNotificationUtils.s0();
            case 25:
                return BrazeNotificationUtils.z();
            case 26:
                return BrazeNotificationUtils.m0();
            case 27:
                return BrazeNotificationUtils.e0();
            case 28:
                return BrazeNotificationUtils.Z();
            // Handles 29 and every other unmatched selector, so adding a case 29 would move those
            // instances off i0.
            default:
                return BrazeNotificationUtils.i0();
        }
    }
}
