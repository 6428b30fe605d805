// Stand-in for Braze's i_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text. The others keep what they are handed.
package com.braze.managers;

public class i_2 {
    /** The last event handed to this object's subscriber. */
    public Object lastEvent;
    public static void a(i_2 p0, com.braze.events.internal.y_2 p1) {
        p0.lastEvent = p1;
    }
    public static String a(long p0) {
        return "i_2.a(" + p0 + ")";
    }
    public static String c(long p0) {
        return "i_2.c(" + p0 + ")";
    }
}
