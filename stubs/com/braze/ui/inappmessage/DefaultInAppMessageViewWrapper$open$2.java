// Stand-in for Braze's DefaultInAppMessageViewWrapper$open$2 (engagement SDK, not served here): only the members the app calls.
package com.braze.ui.inappmessage;

public class DefaultInAppMessageViewWrapper$open$2 {
    /** Opens the wrapper's message in the given root view. */
    public static void b(DefaultInAppMessageViewWrapper wrapper, android.view.ViewGroup rootView) {
        wrapper.parentView = rootView;
    }
}
