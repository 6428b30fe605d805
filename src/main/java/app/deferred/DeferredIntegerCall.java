/*
 * Holds a boxed Integer and a selector, and on invoke hands the Integer to one of four calls
 * chosen by the selector.
 */
package app.deferred;

import com.braze.push.BrazeNotificationUtils;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of several calls taking a boxed integer; callIndex selects which one.
 */
public final class DeferredIntegerCall implements Function0 {
    public final int callIndex;
    public final Integer number;

    /**
     * The selector comes first here, unlike DeferredIntCall. The number is stored as given, with
     * no null check.
     */
    public DeferredIntegerCall(int callIndex, Integer number) {
        this.callIndex = callIndex;
        this.number = number;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // 0 to 2 match cases; anything else runs BrazeInAppMessageManager.h0.
        switch (this.callIndex) {
            case 0:
                return BrazeNotificationUtils.Y(this.number);
            case 1:
                return BrazeNotificationUtils.I(this.number);
            case 2:
                return BrazeNotificationUtils.o0(this.number);
            default:
                return BrazeInAppMessageManager.h0(this.number);
        }
    }
}
