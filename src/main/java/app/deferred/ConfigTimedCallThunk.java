package app.deferred;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into a Braze trigger helper that takes a long value and a trigger config;
 * {@code kind} selects which helper is invoked.
 */
public final class ConfigTimedCallThunk implements Function0 {
    public final int kind;
    public final long delay;
    public final com.braze.triggers.config.a_2 config;

    public ConfigTimedCallThunk(long delay, com.braze.triggers.config.a_2 config, int kind) {
        this.kind = kind;
        this.delay = delay;
        this.config = config;
    }

    @Override
    public final Object invoke() {
        long d = this.delay;
        // Only kind 0 selects the first helper. Any other value, including negatives, runs the b
        // helper.
        switch (kind) {
            case 0: return com.braze.triggers.managers.g_2.a(d, config);
            default: return com.braze.triggers.managers.g_2.b(d, config);
        }
    }
}
