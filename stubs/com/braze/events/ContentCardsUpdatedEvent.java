// Stand-in for Braze's ContentCardsUpdatedEvent (engagement SDK, not served here): only the members the app calls.
package com.braze.events;

public class ContentCardsUpdatedEvent {
}
