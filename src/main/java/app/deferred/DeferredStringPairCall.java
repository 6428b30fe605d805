/*
 * Captures two strings plus a selector. When invoke runs, it forwards both strings in the same
 * order to one of thirty two-argument calls picked by the selector and returns that call's result.
 * No work happens at construction, and the strings are neither checked nor altered, so null or
 * empty values reach the callee as given.
 */
package app.deferred;

import com.braze.Braze;
import com.braze.models.inappmessage.InAppMessageHtmlBase;
import com.braze.push.BrazeFirebaseMessagingService;
import com.braze.push.BrazeNotificationUtils;
import com.braze.push.BrazePushReceiver;
import com.braze.storage.p_2;
import com.braze.storage.x_2;
import com.braze.support.StringUtils;
import com.braze.support.WebContentUtils;
import com.braze.ui.UserJavascriptInterfaceBase;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of several calls taking two strings; callIndex selects which one.
 */
public final class DeferredStringPairCall implements Function0 {
    public final int callIndex;
    /**
     * Always the first argument of the chosen call.
     */
    public final String first;
    /**
     * Always the second argument; this class never swaps the order.
     */
    public final String second;

    /**
     * Both strings precede the selector. Since both are String, swapping them compiles but
     * reverses the order at every callee: new DeferredStringPairCall("a", "b", 10) runs
     * StringUtils.b("a", "b").
     */
    public DeferredStringPairCall(String first, String second, int callIndex) {
        this.callIndex = callIndex;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Selectors 0 to 28 name cases; all other values reach
        // com.braze.models.outgoing.event.a_2.j.
        switch (this.callIndex) {
            case 0:
                return BrazeFirebaseMessagingService.Companion.h(this.first, this.second);
            case 1:
                return BrazeNotificationUtils.o(this.first, this.second);
            case 2:
                return BrazePushReceiver.Companion.e(this.first, this.second);
            case 3:
                return InAppMessageHtmlBase.n(this.first, this.second);
            case 4:
                return Braze.e1(this.first, this.second);
            case 5:
                return Braze.O(this.first, this.second);
            case 6:
                return Braze.s(this.first, this.second);
            case 7:
                return Braze.r0(this.first, this.second);
            // p_2 and x_2 are imported from com.braze.storage; most later targets are written out
            // in full.
            case 8:
                return p_2.a(this.first, this.second);
            case 9:
                return x_2.a(this.first, this.second);
            case 10:
                return StringUtils.b(this.first, this.second);
            case 11:
                return WebContentUtils.a(this.first, this.second);
            case 12:
                return WebContentUtils.e(this.first, this.second);
            case 13:
                return WebContentUtils.c(this.first, this.second);
            // Several simple names recur in different packages: a_2 under triggers.managers,
            // images and models.outgoing.event, and h_2 under communication.dust and managers.
            // Java cannot import them all by simple name, so they stay fully qualified.
            case 14:
                return com.braze.communication.dust.h_2.a(this.first, this.second);
            case 15:
                return com.braze.communication.dust.h_2.b(this.first, this.second);
            case 16:
                return com.braze.triggers.managers.a_2.a(this.first, this.second);
            case 17:
                return com.braze.triggers.managers.a_2.b(this.first, this.second);
            case 18:
                return com.braze.triggers.managers.b.c(this.first, this.second);
            case 19:
                return com.braze.triggers.managers.b.b(this.first, this.second);
            case 20:
                return com.braze.triggers.managers.b.a(this.first, this.second);
            case 21:
                return UserJavascriptInterfaceBase.w(this.first, this.second);
            case 22:
                return UserJavascriptInterfaceBase.q(this.first, this.second);
            case 23:
                return com.braze.images.a_2.b(this.first, this.second);
            case 24:
                return com.braze.images.a_2.c(this.first, this.second);
            case 25:
                return com.braze.images.a_2.a(this.first, this.second);
            case 26:
                return com.braze.images.a_2.d(this.first, this.second);
            case 27:
                return com.braze.managers.h_2.b(this.first, this.second);
            case 28:
                return com.braze.models.outgoing.event.a_2.n(this.first, this.second);
            // Handles 29 and every unmatched selector.
            default:
                return com.braze.models.outgoing.event.a_2.j(this.first, this.second);
        }
    }
}
