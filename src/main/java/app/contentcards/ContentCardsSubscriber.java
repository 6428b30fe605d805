/*
 * Forwards Braze event callbacks to a ContentCardsFragment. One class serves two subscriptions,
 * and type picks which static fragment method, g or h, receives the event.
 */
package app.contentcards;

import com.braze.events.ContentCardsUpdatedEvent;
import com.braze.events.IEventSubscriber;
import com.braze.events.SdkDataWipeEvent;
import com.braze.ui.contentcards.ContentCardsFragment;

public final class ContentCardsSubscriber implements IEventSubscriber{
    public final int type;
    public final ContentCardsFragment fragment;

    public ContentCardsSubscriber(ContentCardsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override // com.braze.events.IEventSubscriber
    public final void trigger(Object event) {
        // 0 handles card updates, anything else handles SDK data wipes
        switch (this.type) {
            case 0:
                // The event is cast to match type, so an instance must only be registered for that
                // event class; any other event class throws ClassCastException.
                ContentCardsFragment.g(this.fragment, (ContentCardsUpdatedEvent) event);
                return;
            default:
                ContentCardsFragment.h(this.fragment, (SdkDataWipeEvent) event);
                return;
        }
    }
}
