// Stand-in for Braze's k0 (engagement SDK, not served here): only the members the app calls.
package com.braze.managers;

public class k0 {
    /** The last event handed to this object's subscriber. */
    public Object lastEvent;
    public static void a(k0 p0, com.braze.events.internal.p_2 p1) {
        p0.lastEvent = p1;
    }
}
