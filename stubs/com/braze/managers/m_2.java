// Stand-in for Braze's m_2 (engagement SDK, not served here): its obfuscated static members
// build the SDK's log messages; each returns its call as text.
package com.braze.managers;

public class m_2 {
    public static String b(long p0) {
        return "m_2.b(" + p0 + ")";
    }
}
