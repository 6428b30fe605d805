/*
 * Holds one long and a selector until invoke() runs. invoke() then passes the long to the single
 * static helper the selector picks and returns that helper's result as an Object.
 */
package app.deferred;

import com.braze.location.BrazeInternalLocationApi;
import com.braze.managers.a0_2;
import com.braze.managers.i_2;
import com.braze.managers.m_2;
import com.braze.managers.n_2;
import com.braze.managers.r_2;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into a Braze helper that takes a long value;
 * {@code kind} selects which helper is invoked.
 */
public final class LongCallThunk implements Function0 {
    public final int kind;
    public final long value;

    public LongCallThunk(long value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        long v = this.value;
        // Cases 0 to 10 are fixed, and 11 or any other value, negative ones included, reaches the
        // default. Selectors 6 and 7 go to the same class through two different methods.
        switch (kind) {
            case 0: return com.braze.triggers.managers.d_2.a(v);
            case 1: return com.braze.triggers.managers.f_2.a(v);
            case 2: return com.braze.dispatch.f_2.c(v);
            case 3: return BrazeInternalLocationApi.f(v);
            case 4: return a0_2.a(v);
            case 5: return com.braze.managers.h_2.a(v);
            case 6: return i_2.c(v);
            case 7: return i_2.a(v);
            case 8: return m_2.b(v);
            case 9: return n_2.a(v);
            case 10: return r_2.a(v);
            default: return com.braze.models.outgoing.event.a_2.b(v);
        }
    }
}
