/*
 * Defers one of two calls on a stored map until invoke.
 */
package app.deferred;

import com.braze.push.BrazeFirebaseMessagingService;
import com.braze.push.BrazeHuaweiPushHandler;

import java.util.Map;

import kotlin.jvm.functions.Function0;

/**
 * Defers one of several calls taking a map; callIndex selects which one.
 */
public final class DeferredMapCall implements Function0 {
    public final int callIndex;
    /**
     * Raw Map: no key or value types are enforced here, and the reference is kept rather than
     * copied.
     */
    public final Map map;

    public DeferredMapCall(Map map, int callIndex) {
        this.callIndex = callIndex;
        this.map = map;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only 0 is matched; every other selector runs BrazeHuaweiPushHandler.c.
        switch (this.callIndex) {
            case 0:
                return BrazeFirebaseMessagingService.Companion.a(this.map);
            default:
                return BrazeHuaweiPushHandler.c(this.map);
        }
    }
}
