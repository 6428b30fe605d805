/*
 * Captures an int and a selector, and on each invoke passes the int to one of thirty calls picked
 * by a switch on the selector, returning that call's result. Nothing runs at construction. Both
 * fields are final, so an instance always makes the same call, and invoking it twice makes that
 * call twice.
 */
package app.deferred;

import com.braze.configuration.BrazeConfig;
import com.braze.enums.Month;
import com.braze.location.BrazeActionReceiver;
import com.braze.location.GooglePlayLocationUtils;
import com.braze.models.inappmessage.InAppMessageBase;
import com.braze.push.BrazeNotificationUtils;
import com.braze.push.BrazePushReceiver;
import com.braze.support.BrazeLogger;
import com.braze.support.PermissionUtils;
import com.braze.support.ValidationUtils;
import com.braze.ui.inappmessage.DefaultInAppMessageViewWrapper;
import com.braze.ui.inappmessage.views.InAppMessageHtmlBaseView;
import com.braze.ui.inappmessage.views.InAppMessageImmersiveBaseView;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of several calls taking an int; callIndex selects which one.
 */
public final class DeferredIntCall implements Function0 {
    /**
     * Selects the call in invoke: 0 through 28 name explicit cases, and any other value, such as
     * 29, -1 or 100, reaches the default branch.
     */
    public final int callIndex;
    /**
     * Forwarded unchanged to whichever call the selector picks; it is never range-checked here.
     */
    public final int value;

    /**
     * Both parameters are int, so swapping them still compiles: new DeferredIntCall(3, 12) passes
     * 3 to PermissionUtils.f, while new DeferredIntCall(12, 3) passes 12 to
     * BrazeNotificationUtils.A.
     */
    public DeferredIntCall(int value, int callIndex) {
        this.callIndex = callIndex;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // A new call needs a new case before default. Changing the default target also changes the
        // result for every unmatched selector, and renumbering a case reroutes every instance
        // built with that number.
        switch (this.callIndex) {
            case 0:
                return BrazeNotificationUtils.a(this.value);
            case 1:
                return BrazeNotificationUtils.G(this.value);
            case 2:
                return BrazeNotificationUtils.p(this.value);
            case 3:
                return BrazeNotificationUtils.A(this.value);
            case 4:
                return BrazePushReceiver.Companion.h(this.value);
            case 5:
                return InAppMessageBase.a(this.value);
            case 6:
                return InAppMessageBase.d(this.value);
            case 7:
                return DefaultInAppMessageViewWrapper.k(this.value);
            case 8:
                return DefaultInAppMessageViewWrapper.r(this.value);
            case 9:
                return InAppMessageHtmlBaseView.d(this.value);
            case 10:
                return InAppMessageImmersiveBaseView.a(this.value);
            case 11:
                return BrazeLogger.f(this.value);
            case 12:
                return PermissionUtils.f(this.value);
            case 13:
                return PermissionUtils.d(this.value);
            case 14:
                return PermissionUtils.b(this.value);
            case 15:
                return ValidationUtils.b(this.value);
            case 16:
                return ValidationUtils.c(this.value);
            case 17:
                return com.braze.support.k_2.a(this.value);
            case 18:
                return BrazeConfig.Builder.b(this.value);
            case 19:
                return com.braze.triggers.managers.c_2.a(this.value);
            case 20:
                return ((Month.Companion) null).a(this.value);
            case 21:
                return BrazeActionReceiver.ActionReceiver.Companion.c(this.value);
            case 22:
                return BrazeActionReceiver.ActionReceiver.Companion.a(this.value);
            case 23:
                return GooglePlayLocationUtils.c(this.value);
            case 24:
                return GooglePlayLocationUtils.A(this.value);
            case 25:
                return GooglePlayLocationUtils.j(this.value);
            case 26:
                return GooglePlayLocationUtils.n(this.value);
            case 27:
                return GooglePlayLocationUtils.C(this.value);
            case 28:
                return GooglePlayLocationUtils.a(this.value);
            // Covers 29 and every selector outside 0 to 28.
            default:
                return GooglePlayLocationUtils.y(this.value);
        }
    }
}
