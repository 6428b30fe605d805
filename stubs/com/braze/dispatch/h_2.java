// Stand-in for Braze's h_2 (engagement SDK, not served here): only the members the app calls.
package com.braze.dispatch;

public class h_2 {
    /** The last event handed to this object's subscriber. */
    public Object lastEvent;
    public static void a(h_2 p0, com.braze.events.internal.dispatchmanager.c_2 p1) {
        p0.lastEvent = p1;
    }
}
