// Stand-in for Braze's a_2 (engagement SDK, not served here): only the members the app calls.
package com.braze.triggers.config;

public class a_2 {
}
