// Stand-in for Braze's k_2 (engagement SDK, not served here): only the members the app calls.
package com.braze.managers;

public class k_2 {
    /** The location last reported to this manager. */
    public com.braze.models.IBrazeLocation lastLocation;

    public static void a(k_2 manager, com.braze.models.IBrazeLocation location) {
        manager.lastLocation = location;
    }
}
