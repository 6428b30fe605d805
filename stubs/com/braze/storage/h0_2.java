// Stand-in for Braze's h0_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.storage;

public class h0_2 {
    public final java.util.Map<String, String> values = new java.util.HashMap<>();

    /** The value stored under the key, or null. */
    public static String a(h0_2 store, String key) {
        return store.values.get(key);
    }
}
