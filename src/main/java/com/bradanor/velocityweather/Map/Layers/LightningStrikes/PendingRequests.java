/*
 * Holds one replaceable list of frame requests behind a shared reference.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import java.util.ArrayList;

/** The frame requests of a lightning animation that stopAnimation cancels. */
public final class PendingRequests {
    public ArrayList requests;
}
