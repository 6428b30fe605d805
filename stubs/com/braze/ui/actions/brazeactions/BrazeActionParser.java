// Stand-in for Braze's BrazeActionParser (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.ui.actions.brazeactions;

public class BrazeActionParser {
    public static String h(String p0) {
        return "BrazeActionParser.h(" + p0 + ")";
    }
}
