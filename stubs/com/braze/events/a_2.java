// Stand-in for Braze's a_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.events;

public class a_2 {
    public static String a(com.braze.triggers.actions.a_2 p0) {
        return "a_2.a(" + p0 + ")";
    }
}
