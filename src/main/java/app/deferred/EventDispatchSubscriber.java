/*
 * Lets the Braze event system call trigger(event) on a stored owner. trigger casts the owner and
 * the event to the types the chosen static handler expects, passes both on, and returns nothing.
 */
package app.deferred;

import com.braze.events.IEventSubscriber;
import com.braze.events.internal.c0_2;
import com.braze.events.internal.p_2;
import com.braze.events.internal.y_2;
import com.braze.managers.i_2;
import com.braze.managers.k0;

/**
 * {@link IEventSubscriber} that forwards the event together with its owner
 * to a static Braze handler; {@code kind} selects the handler.
 */
public final class EventDispatchSubscriber implements IEventSubscriber {
    public final int kind;
    public final Object owner;

    public EventDispatchSubscriber(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void trigger(Object event) {
        // Owner and event must match the selected case's types or the cast throws
        // ClassCastException; unlisted selectors use the last handler.
        switch (kind) {
            case 0: com.braze.triggers.managers.f_2.a((com.braze.triggers.managers.f_2) owner, (c0_2) event); break;
            case 1: com.braze.dispatch.h_2.a((com.braze.dispatch.h_2) owner, (com.braze.events.internal.dispatchmanager.c_2) event); break;
            case 2: i_2.a((i_2) owner, (y_2) event); break;
            default: k0.a((k0) owner, (p_2) event); break;
        }
    }
}
