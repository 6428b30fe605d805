/*
 * Holds a string and a boolean and passes both, in that order, to one of three calls chosen by a
 * selector when invoke runs.
 */
package app.deferred;

import com.braze.Braze;
import com.braze.push.BrazeNotificationUtils;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of several calls taking a string and a flag; callIndex selects which one.
 */
public final class DeferredStringFlagCall implements Function0 {
    public final int callIndex;
    public final String text;
    public final boolean flag;

    /**
     * Selector first, then text and flag; text is not null-checked.
     */
    public DeferredStringFlagCall(int callIndex, String text, boolean flag) {
        this.callIndex = callIndex;
        this.text = text;
        this.flag = flag;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only 0 and 1 match; other selectors run Braze.v1.
        switch (this.callIndex) {
            case 0:
                return BrazeNotificationUtils.n(this.text, this.flag);
            case 1:
                return Braze.H0(this.text, this.flag);
            default:
                return Braze.v1(this.text, this.flag);
        }
    }
}
