// Stand-in for Braze's SdkDataWipeEvent (engagement SDK, not served here): only the members the app calls.
package com.braze.events;

public class SdkDataWipeEvent {
}
