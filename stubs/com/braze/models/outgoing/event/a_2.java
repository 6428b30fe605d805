// Stand-in for Braze's a_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.models.outgoing.event;

public class a_2 {
    public static String b(long p0) {
        return "a_2.b(" + p0 + ")";
    }
    public static String j(String p0, String p1) {
        return "a_2.j(" + p0 + ", " + p1 + ")";
    }
    public static String n(String p0, String p1) {
        return "a_2.n(" + p0 + ", " + p1 + ")";
    }
}
