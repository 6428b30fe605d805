package app.deferred;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into a Braze trigger helper that takes a trigger action and a long value;
 * {@code kind} selects which helper is invoked.
 */
public final class ActionTimedCallThunk implements Function0 {
    public final int kind;
    public final com.braze.triggers.actions.a_2 action;
    public final long delay;

    /**
     * Argument order is action, delay, kind.
     */
    public ActionTimedCallThunk(com.braze.triggers.actions.a_2 action, long delay, int kind) {
        this.kind = kind;
        this.action = action;
        this.delay = delay;
    }

    @Override
    public final Object invoke() {
        long d = this.delay;
        // Kinds other than 0 and 1 run the g_2.b helper. The delay is passed after the action in
        // every case.
        switch (kind) {
            case 0: return com.braze.triggers.managers.f_2.a(action, d);
            case 1: return com.braze.triggers.managers.g_2.a(action, d);
            default: return com.braze.triggers.managers.g_2.b(action, d);
        }
    }
}
