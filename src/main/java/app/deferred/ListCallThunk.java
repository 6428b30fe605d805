/*
 * Holds a list and a selector until invoke() runs. invoke() then hands the list to one static
 * helper from the trigger, location, geofence, manager or outgoing-model packages and returns its
 * result.
 */
package app.deferred;

import com.braze.location.GooglePlayLocationUtils;
import com.braze.managers.BrazeGeofenceManager;
import com.braze.managers.i0_2;
import com.braze.managers.z_2;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Deferred call into a Braze helper that takes a list;
 * {@code kind} selects which helper is invoked.
 */
public final class ListCallThunk implements Function0 {
    public final int kind;
    public final List list;

    public ListCallThunk(List list, int kind) {
        this.kind = kind;
        this.list = list;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 5 are fixed; any other value, negative ones included, reaches the
        // default.
        switch (kind) {
            case 0: return com.braze.triggers.managers.f_2.b(list);
            case 1: return GooglePlayLocationUtils.q(list);
            case 2: return BrazeGeofenceManager.d(list);
            case 3: return com.braze.managers.g_2.b(list);
            case 4: return i0_2.a(list);
            case 5: return z_2.a(list);
            default: return com.braze.models.outgoing.e.a(list);
        }
    }
}
