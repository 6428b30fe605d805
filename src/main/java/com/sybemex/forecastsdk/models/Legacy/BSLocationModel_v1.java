/*
 * Plain public fields of an older stored location, which BSCoreLocationModel converts.
 */
package com.sybemex.forecastsdk.models.Legacy;

/** A location as the first version of the SDK stored it. */
public class BSLocationModel_v1 {
    public String uuid;
    public String name;
    public double latitude;
    public double longitude;
}
