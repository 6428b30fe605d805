/*
 * Counts the answered frame requests of a lightning animation. There is one counter per frame
 * time, and all counters share one AtomicInteger. Each answer stores its strikes in the animation
 * and then reports the running count to the listener.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the strikes of one frame time in the animation (under time.toString(), the key updateFrame
 * reads) and tells the listener how many of the frames are in.
 */
public final class FrameLoadCounter {
    public final LightningStrikesAnimation animation;
    public final ZonedDateTime time;
    public final DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener;
    /**
     * Shared by every counter of one load, so the count is the total across all frames. The atomic
     * increment keeps it exact even if answers arrive on different threads.
     */
    public final AtomicInteger loadedFrames;
    public final int totalFrames;

    public FrameLoadCounter(LightningStrikesAnimation animation, ZonedDateTime time,
                            DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener,
                            AtomicInteger loadedFrames, int totalFrames) {
        this.animation = animation;
        this.time = time;
        this.listener = listener;
        this.loadedFrames = loadedFrames;
        this.totalFrames = totalFrames;
    }

    /** strikes is null when the frame could not be loaded; it still counts as done. */
    public void onFrameLoaded(List<LightningStrike> strikes) {
        if (strikes != null) {
            animation.framesByTime.put(time.toString(), strikes);
        }
        // Runs on success and failure alike, so the listener reaches totalFrames once every
        // request has answered; with 12 frames, the third answer reports (3, 12).
        listener.onFrameLoaded(loadedFrames.incrementAndGet(), totalFrames);
    }
}
