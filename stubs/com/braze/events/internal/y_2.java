// Stand-in for Braze's y_2 (engagement SDK, not served here): only the members the app calls.
package com.braze.events.internal;

public class y_2 {
}
