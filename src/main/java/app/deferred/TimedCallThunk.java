package app.deferred;

import com.braze.managers.n_2;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into a Braze helper that takes three long values;
 * {@code kind} selects which helper is invoked.
 */
public final class TimedCallThunk implements Function0 {
    public final int kind;
    public final long startTime;
    public final long delayMs;
    public final long endTime;

    /**
     * Parameters come as start, end, delay, while the fields are declared as start, delay, end.
     * Keep call sites in this parameter order.
     */
    public TimedCallThunk(long startTime, long endTime, long delayMs, int kind) {
        this.kind = kind;
        this.startTime = startTime;
        this.endTime = endTime;
        this.delayMs = delayMs;
    }

    @Override
    public final Object invoke() {
        long e = this.endTime;
        long d = this.delayMs;
        long s = this.startTime;
        switch (kind) {
            // Both helpers receive (start, end, delay) in that order. Any kind other than 0 uses
            // the default.
            case 0: return com.braze.triggers.managers.c_2.a(s, e, d);
            default: return n_2.a(s, e, d);
        }
    }
}
