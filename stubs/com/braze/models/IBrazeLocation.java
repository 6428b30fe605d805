// Stand-in for Braze's IBrazeLocation (engagement SDK, not served here): only the members the app calls.
package com.braze.models;

public interface IBrazeLocation {
}
