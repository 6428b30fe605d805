// Stand-in for Braze's c0_2 (engagement SDK, not served here): only the members the app calls.
package com.braze.events.internal;

public class c0_2 {
}
