/*
 * Immutable pairing of a location with the style its pin is drawn in; MapboxPinController.setPins
 * takes a list of these.
 */
package com.sybemex.forecastsdk.ui.maps.mapboxpins;

import com.sybemex.forecastsdk.models.BSWeatherLocationModel;

/** A place shown as a pin: red for a saved place, blue for the device, yellow for a pushed or temporary one. */
public class PlacePin {
    public enum PinStyle { STANDARD, DEVICE_LOC, PUSH, TEMPORARY }

    public final BSWeatherLocationModel loc;
    public final PinStyle style;

    public PlacePin(BSWeatherLocationModel loc, PinStyle style) {
        this.loc = loc;
        this.style = style;
    }
}
