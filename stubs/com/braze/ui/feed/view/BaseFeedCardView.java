// Stand-in for Braze's BaseFeedCardView (engagement SDK, not served here): only the members the app calls.
package com.braze.ui.feed.view;

public class BaseFeedCardView {
    /** How often its card told this view to refresh. */
    public int refreshCount;

    public static void h(BaseFeedCardView view) {
        view.refreshCount++;
    }
}
