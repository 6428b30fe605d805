// Stand-in for Braze's BrazeUser (engagement SDK, not served here): only the members the app calls.
package com.braze;

public class BrazeUser {
    public com.braze.enums.Gender gender;
    public final java.util.Map<String, java.util.List<String>> customAttributeArrays = new java.util.HashMap<>();
}
