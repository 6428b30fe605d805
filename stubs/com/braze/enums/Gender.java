// Stand-in for Braze's Gender (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.enums;

public enum Gender {
    MALE, FEMALE, OTHER, UNKNOWN, NOT_APPLICABLE, PREFER_NOT_TO_SAY;

    public static final class Companion {
        public static String a(String p0) {
            return "Gender.a(" + p0 + ")";
        }
    }
}
