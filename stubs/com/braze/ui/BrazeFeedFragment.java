// Stand-in for Braze's BrazeFeedFragment (engagement SDK, not served here): only the members the app calls.
package com.braze.ui;

public class BrazeFeedFragment {
    /** The feed update last shown, and the list it was shown in. */
    public Object lastEvent;
    public android.widget.ListView listView;

    public static void i(android.widget.ListView list, com.braze.events.FeedUpdatedEvent event, BrazeFeedFragment fragment) {
        fragment.listView = list;
        fragment.lastEvent = event;
    }
}
