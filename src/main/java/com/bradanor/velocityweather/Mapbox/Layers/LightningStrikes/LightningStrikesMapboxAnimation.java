/*
 * Mapbox version of the lightning frame source and delegate, working over a Mapbox VisibleRegion.
 * prepareFrames sends one async request per frame time, converting the region corners with
 * MbUtil.toGm. Unlike the Google Maps version, updateFrame clears the map when a frame has no
 * strikes, and stopAnimation asks the presenter to reload the live view.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Methods.APIObservation;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.bradanor.velocityweather.Mapbox.MbUtil;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lightning.MapboxFrameResultHandler;
import lightning.MapboxRequestCallback;
import lightning.RequestHolder;

public class LightningStrikesMapboxAnimation implements DependedAnimation.DependendAnimationDataSource, DependedAnimation.DependendAnimationDelegate {
    public final LightningStrikesContract.Presenter presenter;
    public final VisibleRegion region;
    public final float timestep;

    /**
     * Tracks every request issued so stopAnimation can cancel them.
     */
    public final RequestHolder requests;
    /**
     * Frames are keyed by ZonedDateTime.toString(), which updateFrame also uses.
     */
    public final HashMap<String, List<LightningStrike>> framesByTime = new HashMap<>();

    public LightningStrikesMapboxAnimation(LightningStrikesContract.Presenter presenter, VisibleRegion region, float timestep) {
        this.presenter = presenter;
        this.region = region;
        this.timestep = timestep;
        RequestHolder holder = new RequestHolder();
        holder.pending = new ArrayList<>();
        this.requests = holder;
    }


    @Override
    public void stopAnimation() {
        // Cancels and forgets all requests and frames, then lets the presenter restore the
        // non-animated strikes.
        for (Object request : this.requests.pending) {
            ((TextProductRequest) request).cancel();
        }
        this.requests.pending.clear();
        this.framesByTime.clear();

        this.presenter.afterCancelAnimation();
    }

    @Override
    public void updateFrame(Animation dependend, ZonedDateTime dateTime) {
        List<LightningStrike> strikes = this.framesByTime.get(dateTime.toString());
        // An empty or missing frame clears the map, so strikes do not carry over from the previous
        // frame.
        if (strikes != null && strikes.size() > 0) {
            presenter.presentLightningStrikes(strikes);
        } else {
            presenter.removeLightningStrikes();
        }
    }

    @Override
    public boolean isFrameExist(ZonedDateTime dateTime) {
        // Every requested time counts as available.
        return true;
    }

    @Override
    public void prepareAnimation() {

    }

    /**
     * Leaves whatever is drawn in place until the first frame arrives.
     */
    @Override
    public void startAnimation() {

    }

    @Override
    public void prepareFrames(@NonNull final List<ZonedDateTime> dates, final DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener) {
        Preconditions.checkNotNull(listener);
        // All handlers in this batch share the count and the counter. An empty dates list sends no
        // requests.
        final int count = dates.size();
        final AtomicInteger counter = new AtomicInteger(0);
        for (ZonedDateTime date : dates) {
            ZonedDateTime end = date;

            // Timestep 15 gives 900 s, so a frame at 10:15 covers 10:00 to 10:15. The cast drops
            // fractional seconds.
            long timeInterval = (long) (60 * timestep);
            ZonedDateTime start = end.minusSeconds(timeInterval);

            MapboxFrameResultHandler handler = new MapboxFrameResultHandler(this, date, listener, counter, count);
            APIObservation observation = VelocityWeatherAPI.observation();
            // Converts each Mapbox corner into the LatLng type the observation API takes.
            TextProductRequest request = observation.getLightningStrikes(MbUtil.toGm(this.region.farLeft),
                    MbUtil.toGm(this.region.nearRight), start, end);
            request.executeAsync(new MapboxRequestCallback(handler));
            // Recorded only after execution has started.
            requests.pending.add(request);
        }
    }
}
