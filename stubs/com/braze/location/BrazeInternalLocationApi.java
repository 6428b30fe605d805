// Stand-in for Braze's BrazeInternalLocationApi (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.location;

public class BrazeInternalLocationApi {
    public static String f(long p0) {
        return "BrazeInternalLocationApi.f(" + p0 + ")";
    }
}
