// Stand-in for Braze's BrazeXamarinFormsFeedFragment (engagement SDK, not served here): only the members the app calls.
package com.braze.ui;

public class BrazeXamarinFormsFeedFragment {
    /** The feed update last shown, and the list it was shown in. */
    public Object lastEvent;
    public android.widget.ListView listView;

    public static void e(android.widget.ListView list, com.braze.events.FeedUpdatedEvent event, BrazeXamarinFormsFeedFragment fragment) {
        fragment.listView = list;
        fragment.lastEvent = event;
    }
}
