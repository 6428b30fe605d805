/*
 * Supplies and plays lightning-strike frames for a dependent map animation, serving as both its
 * data source and its delegate. prepareFrames starts one asynchronous strike request per frame
 * time over the visible region, covering the timestep minutes ending at that time, and records
 * each request so stopAnimation can cancel all of them and clear the cached frames. updateFrame
 * clears the presenter's markers and draws the strikes cached in framesByTime under the frame
 * time's string form, so frames with nothing cached just show an empty map.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LightningStrikesAnimation implements DependedAnimation.DependendAnimationDataSource,
        DependedAnimation.DependendAnimationDelegate {

    /**
     * Keyed by ZonedDateTime.toString() and holding List<LightningStrike> values, as updateFrame
     * reads it.
     */
    public final HashMap framesByTime = new HashMap<>();
    public final LightningStrikesContract.Presenter presenter;
    /**
     * Tracks every request issued by prepareFrames so stopAnimation can cancel those still
     * running.
     */
    public final PendingRequests pendingRequests;
    public final VisibleRegion visibleRegion;
    /**
     * Frame window length in minutes.
     */
    public final float timestep;

    public LightningStrikesAnimation(final LightningStrikesContract.Presenter presenter,final VisibleRegion visibleRegion,
                                     final float timestep) {
        PendingRequests requests = new PendingRequests();
        requests.requests = new ArrayList<>();
        this.pendingRequests = requests;
        this.presenter = presenter;
        this.visibleRegion = visibleRegion;
        this.timestep = timestep;
    }

    @Override
    public void startAnimation() {
        presenter.removeLightningStrikes();
    }

    @Override
    public boolean isFrameExist(@NonNull final ZonedDateTime time) {
        // Every requested time is treated as available, so no frame is skipped before loading.
        return true;
    }

    @Override
    public void prepareAnimation() {

    }

    @Override
    public void prepareFrames(@NonNull final List<ZonedDateTime> frames,
                              final DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener callback) {
        ZonedDateTime time;
        Preconditions.checkNotNull(callback);

        final int totalFrames =  frames.size();
        // One counter and the total are shared by every per-frame callback, so completions
        // arriving in any order on any thread are counted together.
        final AtomicInteger loadedFrames = new AtomicInteger(0);
        for (Iterator<ZonedDateTime> it = frames.iterator(); it.hasNext(); ) {
            time = it.next();
            final FrameLoadCounter lightningStrikesCallback = new FrameLoadCounter(this, time, callback, loadedFrames, totalFrames);

            // The window ends at the frame time and starts timestep minutes earlier; with timestep
            // 15 it covers the 900 seconds before each frame.
            final TextProductRequest request = VelocityWeatherAPI.observation().getLightningStrikes(
                    visibleRegion.farLeft,
                    visibleRegion.nearRight,
                    time.minusSeconds((long)(timestep*60)),
                    time);
            request.executeAsync(new FrameRequestCallback(lightningStrikesCallback));
            pendingRequests.requests.add(request);
        }
    }

    @Override
    public void stopAnimation() {
        final ArrayList requests = pendingRequests.requests;
        final int size = requests.size();
        for (int i = 0; i < size; i++) {
            ((TextProductRequest) requests.get(i)).cancel();
        }
        // After cancelling, both the request list and the frame cache are emptied, so a later
        // prepareFrames starts fresh.
        requests.clear();
        framesByTime.clear();
    }

    @Override
    public void updateFrame(Animation animation, ZonedDateTime time) {
        // Markers are cleared before the lookup so a frame with no strikes leaves the map empty
        // rather than showing the previous frame.
        presenter.removeLightningStrikes();
        final List<LightningStrike> strikes = (List<LightningStrike>) framesByTime.get(time.toString());
        if (strikes != null && strikes.size() > 0) {
            presenter.presentLightningStrikes(strikes);
        }
    }
}
