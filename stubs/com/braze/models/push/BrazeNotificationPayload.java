// Stand-in for Braze's BrazeNotificationPayload (engagement SDK, not served here): only the members the app calls.
package com.braze.models.push;

public class BrazeNotificationPayload {
}
