// Stand-in for Google Play services' LocationAvailability (the app only names the type; the
// stand-in client sends none).
package com.google.android.gms.location;

public final class LocationAvailability {
    private LocationAvailability() {
    }
}
