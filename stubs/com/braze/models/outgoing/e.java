// Stand-in for Braze's e (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.models.outgoing;

public class e {
    public static String a(java.util.List p0) {
        return "e.a(" + p0 + ")";
    }
}
