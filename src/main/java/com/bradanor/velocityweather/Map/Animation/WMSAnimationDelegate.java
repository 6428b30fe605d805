/*
 * Draws a WMSAnimation on the map. prepareAnimation takes the map rectangle, then start and stop
 * bracket playback while updateFrame shows each frame.
 */
package com.bradanor.velocityweather.Map.Animation;

import android.graphics.Bitmap;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Utilities.MapHelper;

import java.util.List;

/**
 * Shows the frames of a WMSAnimation.
 */
public interface WMSAnimationDelegate {
    void prepareAnimation(MapHelper.WMSMapRect wmsMapRect);

    void startAnimation();

    void stopAnimation();

    /** frame is null when the image of that time is not loaded. */
    void updateFrame(Animation animation, Bitmap frame);

    /**
     * Receives the instances now in play together with their forecast issue time.
     */
    void WMSUpdated(List<ProductInstance> activeFrames, String issuedTime);
}
