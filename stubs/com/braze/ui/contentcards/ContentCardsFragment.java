// Stand-in for Braze's ContentCardsFragment (engagement SDK, not served here): only the members the app calls.
package com.braze.ui.contentcards;

public class ContentCardsFragment {
    /** The last event handed to this object's subscriber. */
    public Object lastEvent;
    public static void g(ContentCardsFragment p0, com.braze.events.ContentCardsUpdatedEvent p1) {
        p0.lastEvent = p1;
    }
    public static void h(ContentCardsFragment p0, com.braze.events.SdkDataWipeEvent p1) {
        p0.lastEvent = null;
    }
}
