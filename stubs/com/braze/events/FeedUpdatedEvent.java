// Stand-in for Braze's FeedUpdatedEvent (engagement SDK, not served here): only the members the app calls.
package com.braze.events;

public class FeedUpdatedEvent {
}
