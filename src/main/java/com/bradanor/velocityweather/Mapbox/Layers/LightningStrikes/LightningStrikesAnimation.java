/*
 * Data source and delegate for a dependent lightning animation over a Google Maps VisibleRegion.
 * prepareFrames sends one async request per frame time, each covering the timestep minutes ending
 * at that time. Every request's FrameResultHandler gets this object, the listener, a shared
 * counter and the batch size. updateFrame reads strikes from framesByTime using the frame time's
 * toString() as the key, so entries must be stored under that same form. stopAnimation cancels all
 * requests in flight.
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
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import lightning.FrameResultHandler;
import lightning.RequestCallback;
import lightning.PendingRequests;

public class LightningStrikesAnimation implements DependedAnimation.DependendAnimationDataSource, DependedAnimation.DependendAnimationDelegate {
    public final LightningStrikesContract.Presenter presenter;
    public final VisibleRegion region;
    /**
     * In minutes; prepareFrames turns it into seconds.
     */
    public final float timestep;

    /**
     * Tracks every request issued so stopAnimation can cancel them.
     */
    public final PendingRequests requests;
    public final HashMap<String, List<LightningStrike>> framesByTime = new HashMap<>();

    public LightningStrikesAnimation(LightningStrikesContract.Presenter presenter, VisibleRegion region, float timestep) {
        this.presenter = presenter;
        this.region = region;
        this.timestep = timestep;
        PendingRequests holder = new PendingRequests();
        holder.pending = new ArrayList<>();
        this.requests = holder;
    }

    @Override
    public void startAnimation() {
        // Clears whatever strikes are shown before the frames start.
        presenter.removeLightningStrikes();
    }

    @Override
    public void stopAnimation() {
        // Every entry in pending is a TextProductRequest. Once cancelled, the list is emptied.
        for (Object request : this.requests.pending) {
            ((TextProductRequest) request).cancel();
        }
        // Clearing both lists means a restarted animation loads its frames again.
        this.requests.pending.clear();
        this.framesByTime.clear();
    }

    @Override
    public void updateFrame(Animation dependend, ZonedDateTime dateTime) {
        List<LightningStrike> strikes = this.framesByTime.get(dateTime.toString());
        // A missing or empty frame leaves the map untouched, so the previous frame's strikes stay
        // visible.
        if (strikes == null || strikes.size() <= 0) {
            return;
        }
        presenter.presentLightningStrikes(strikes);
    }

    @Override
    public boolean isFrameExist(ZonedDateTime dateTime) {
        // Every requested time counts as available.
        return true;
    }

    @Override
    public void prepareAnimation() {

    }

    @Override
    public void prepareFrames(@NonNull final List<ZonedDateTime> dates, final DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener) {
        Preconditions.checkNotNull(listener);
        // All handlers in this batch share the count and the counter. An empty dates list sends no
        // requests.
        final int count = dates.size();
        final AtomicInteger counter = new AtomicInteger(0);

        ZonedDateTime end;
        ZonedDateTime start;

        for (ZonedDateTime date : dates) {
            end = date;

            // Timestep 15 gives 900 s, so a frame at 10:15 covers 10:00 to 10:15. The cast drops
            // fractional seconds.
            long timeInterval = (long) (60 * timestep);
            start = end.minusSeconds(timeInterval);

            FrameResultHandler handler = new FrameResultHandler(this, date, listener, counter, count);
            APIObservation observation = VelocityWeatherAPI.observation();
            TextProductRequest request = observation.getLightningStrikes(this.region.farLeft, this.region.nearRight, start, end);
            request.executeAsync(new RequestCallback(handler));
            // Recorded only after execution has started.
            requests.pending.add(request);
        }
    }
}
