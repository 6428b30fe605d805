/*
 * Holds one trigger action and a selector until a caller runs invoke(). invoke() then passes that
 * action to the single static helper the selector picks and returns that helper's result
 * unchanged.
 */
package app.deferred;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into a Braze trigger helper that takes a trigger action;
 * {@code kind} selects which helper is invoked.
 */
public final class ActionCallThunk implements Function0 {
    public final int kind;
    public final com.braze.triggers.actions.a_2 action;

    public ActionCallThunk(com.braze.triggers.actions.a_2 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 9 each map to one helper. Every other value, negative ones included,
        // falls through to the default, so a wrong selector runs that helper instead of throwing.
        switch (kind) {
            case 0: return com.braze.triggers.managers.a_2.a(action);
            case 1: return com.braze.triggers.managers.b.b(action);
            case 2: return com.braze.triggers.managers.b.c(action);
            case 3: return com.braze.triggers.managers.f_2.d(action);
            case 4: return com.braze.triggers.managers.f_2.g(action);
            case 5: return com.braze.triggers.managers.f_2.f(action);
            case 6: return com.braze.triggers.managers.f_2.c(action);
            case 7: return com.braze.triggers.managers.g_2.a(action);
            case 8: return com.braze.triggers.managers.g_2.b(action);
            case 9: return com.braze.triggers.managers.g_2.c(action);
            default: return com.braze.events.a_2.a(action);
        }
    }
}
