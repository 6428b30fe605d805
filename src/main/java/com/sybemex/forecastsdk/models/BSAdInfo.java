/*
 * An immutable value that holds an ad unit's network key and size as the strings given; neither
 * value is checked or parsed here.
 */
package com.sybemex.forecastsdk.models;

/** An ad unit: the ad network's key ("none" for no ads) and the ad size. */
public class BSAdInfo {
    private final String adNetworkKey;
    private final String adSize;

    public BSAdInfo(String adNetworkKey, String adSize) {
        this.adNetworkKey = adNetworkKey;
        this.adSize = adSize;
    }

    public String getAdNetworkKey() {
        return adNetworkKey;
    }

    public String getAdSizeAsString() {
        return adSize;
    }
}
