// Stand-in for Braze's c_2 (engagement SDK, not served here): only the members the app calls.
package com.braze.events.internal.dispatchmanager;

public class c_2 {
}
