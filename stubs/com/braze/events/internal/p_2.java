// Stand-in for Braze's p_2 (engagement SDK, not served here): only the members the app calls.
package com.braze.events.internal;

public class p_2 {
}
