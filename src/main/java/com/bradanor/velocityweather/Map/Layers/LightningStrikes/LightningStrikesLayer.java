/*
 * Map layer showing recent lightning strikes inside the visible region, with an optional
 * animation. onCreate fixes the window at 15 minutes, creates the presenter and loads once for the
 * current camera; each camera change asks the loader for strikes from the last timestep minutes to
 * now, and the results go straight to the presenter. getAnimation builds a frame-based animation
 * that reuses the same presenter, region and timestep.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.AnimationLayer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.VisibleRegion;

import java.time.ZonedDateTime;

import java.util.List;

public final class LightningStrikesLayer extends AnimationLayer
        implements LightningStrikesContract.LoadLightningStrikesCallback {

    public LightningStrikesPresenter presenter;
    public LightningStrikesLoader loader = new LightningStrikesLoader();

    @Override
    public void onCameraChange(CameraPosition position, Projection projection) {
        final VisibleRegion visibleRegion = projection.getVisibleRegion();

        final ZonedDateTime dateTo = ZonedDateTime.now();
        // With timestep set to 15 in onCreate, each load covers the 15 minutes before now.
        final ZonedDateTime dateFrom = dateTo.minusMinutes((long)timestep);

        loader.getLightningStrikes(visibleRegion, dateFrom, dateTo, this);
    }

    @Override
    public void onCreate(LayerOptions options) {
        Preconditions.checkInstanceOf(options, LightningStrikesLayerOptions.class);

        // Must be set before the initial onCameraChange call below, which reads it to size the
        // time window.
        timestep = 15;

        presenter = new LightningStrikesPresenter(getContext(), this, getZIndex());
        // Triggers the first load without waiting for the camera to move.
        onCameraChange(getCameraPosition(), getProjection());
    }

    @Override
    public void onDestroy() {
        // The loader is cancelled before the presenter is released, so no pending result reaches
        // it afterwards.
        loader.cancel(); loader = null;

        presenter.removeLightningStrikes(); presenter = null;
    }

    @Override
    public void onDataNotAvailable() {

    }

    @Override
    public void onLightningStrikesLoaded(final List<LightningStrike> lightningStrikes) {
        presenter.presentLightningStrikes(lightningStrikes);
    }

    /**
     * AnimationLayer implementation
     *
     * @return animation
     */
    @Override
    public Animation getAnimation() {
        // Captures the region visible right now; later camera moves don't change the animation's
        // request area.
        LightningStrikesAnimation animation = new LightningStrikesAnimation(presenter, getVisibleRegion(), timestep);
        // The same object acts as both data source and delegate of the dependent animation.
        return new DependedAnimation(animation, animation);
    }
}
