/*
 * Binds one string to a selector and defers the chosen call, out of thirty, until invoke. There a
 * switch forwards the string unchanged and returns the callee's result. The selector alone decides
 * which call runs, and it is fixed once the object is built.
 */
package app.deferred;

import com.braze.models.inappmessage.InAppMessageHtmlBase;
import com.braze.push.BrazeFirebaseMessagingService;
import com.braze.push.BrazeNotificationActionUtils;
import com.braze.push.BrazeNotificationStyleFactory;
import com.braze.push.BrazeNotificationUtils;
import com.braze.push.BrazePushReceiver;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.listeners.DefaultInAppMessageWebViewClientListener;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of several calls taking a single string; callIndex selects which one.
 */
public final class DeferredStringCall implements Function0 {
    /**
     * 0 to 28 map to explicit cases; anything else maps to
     * DefaultInAppMessageWebViewClientListener.j.
     */
    public final int callIndex;
    /**
     * Never inspected here, so a null or empty string reaches the chosen call as given.
     */
    public final String value;

    /**
     * Value first, selector second: new DeferredStringCall("x", 12) forwards "x" to
     * BrazeNotificationUtils.r when invoked.
     */
    public DeferredStringCall(String value, int callIndex) {
        this.callIndex = callIndex;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Cases 0 to 2 call BrazeFirebaseMessagingService directly, while 3 to 8 go through its
        // companion. These are separate members, so e at 0 and e at 7 are different calls.
        switch (this.callIndex) {
            case 0:
                return BrazeFirebaseMessagingService.e(this.value);
            case 1:
                return BrazeFirebaseMessagingService.c(this.value);
            case 2:
                return BrazeFirebaseMessagingService.d(this.value);
            case 3:
                return BrazeFirebaseMessagingService.Companion.l(this.value);
            case 4:
                return BrazeFirebaseMessagingService.Companion.f(this.value);
            case 5:
                return BrazeFirebaseMessagingService.Companion.c(this.value);
            case 6:
                return BrazeFirebaseMessagingService.Companion.i(this.value);
            case 7:
                return BrazeFirebaseMessagingService.Companion.e(this.value);
            case 8:
                return BrazeFirebaseMessagingService.Companion.b(this.value);
            case 9:
                return BrazeNotificationActionUtils.k(this.value);
            case 10:
                return BrazeNotificationActionUtils.j(this.value);
            case 11:
                return ((BrazeNotificationStyleFactory.Companion) null).n(this.value);
            case 12:
                return BrazeNotificationUtils.r(this.value);
            case 13:
                return BrazeNotificationUtils.d(this.value);
            case 14:
                return BrazeNotificationUtils.V(this.value);
            case 15:
                return BrazeNotificationUtils.u(this.value);
            case 16:
                return BrazeNotificationUtils.q(this.value);
            case 17:
                return BrazeNotificationUtils.t(this.value);
            case 18:
                return BrazeNotificationUtils.D(this.value);
            case 19:
                return BrazePushReceiver.Companion.g(this.value);
            case 20:
                return BrazePushReceiver.Companion.l(this.value);
            case 21:
                return BrazePushReceiver.Companion.p(this.value);
            case 22:
                return InAppMessageHtmlBase.o(this.value);
            // Cases 23 and 25 to 27 use fully qualified names because those classes are not
            // imported above.
            case 23:
                return com.braze.models.inappmessage.b.a(this.value);
            case 24:
                return BrazeInAppMessageManager.f0(this.value);
            case 25:
                return com.braze.requests.b.a(this.value);
            case 26:
                return com.braze.requests.d_2.a(this.value);
            case 27:
                return com.braze.requests.l_2.b(this.value);
            case 28:
                return DefaultInAppMessageWebViewClientListener.d(this.value);
            // Handles 29 and every unmatched selector; adding a case 29 would move those instances
            // off j.
            default:
                return DefaultInAppMessageWebViewClientListener.j(this.value);
        }
    }
}
