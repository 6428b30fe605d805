/*
 * A plain holder that MapProductParser fills from one config entry; fields the entry leaves out
 * keep the defaults set here.
 */
package com.sybemex.forecastsdk.ui.maps;

/**
 * A product of the map's products config. transparency is in percent; deltaSeconds is the time
 * between frames (0: the product's default); panLat or panLon of -1000 means no place to pan to.
 * A secondary product is enabled (on at first) and switchable (the user may turn it off).
 */
public class MapProductEntry {
    public String code;
    public String config;
    public String displayName;
    public int transparency = 15;
    public int deltaSeconds;
    public int futureFrames;
    public int pastFrames;
    public double panLat = -1000;
    public double panLon = -1000;
    /**
     * Zoom used with panLat and panLon, 4 when the config gives none.
     */
    public float zoomLevel = 4;
    public boolean secondary;
    public boolean enabled;
    public boolean switchable = true;
}
