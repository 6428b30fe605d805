/*
 * Mapbox layer that shows lightning strikes from the last timestep minutes and can supply an
 * animation of them. onCreate sets the timestep, creates the presenter and loads the current view.
 * Each camera change asks the loader for the visible region's strikes, and the results go to the
 * presenter. getAnimation wraps a LightningStrikesMapboxAnimation, which acts as both data source
 * and delegate.
 */
package com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.bradanor.velocityweather.Mapbox.MapboxAnimationLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.Projection;

import java.time.ZonedDateTime;

import java.util.List;

public final class LightningStrikesLayer extends MapboxAnimationLayer implements LightningStrikesContract.LoadLightningStrikesCallback {
    public static final String LIGHTNINGS_SOURCE_ID = "LIGHTNINGS_SOURCE_ID";
    public static final String LIGHTNINGS_LAYER_ID = "LIGHTNINGS_LAYER_ID";

    public static final String LIGHTNING_STRIKE_INTENSITY_PROPERTY = "LIGHTNING_STRIKE_INTENSITY_PROPERTY";

    public static final String POSITIVE_LIGHTNING_ICON_ID = "POSITIVE_LIGHTNING_ICON_ID";
    public static final String NEGATIVE_LIGHTNING_ICON_ID = "NEGATIVE_LIGHTNING_ICON_ID";
    /**
     * Null before onCreate and after onDestroy.
     */
    public LightningStrikesPresenter presenter;

    public LightningStrikesMapboxLoader loader = new LightningStrikesMapboxLoader();

    @Override
    public void onCreate(MapboxLayerOptions options) {
        Preconditions.checkInstanceOf(options, LightningStrikesLayerOptions.class);
        // Must be set before loadCurrentState, because onCameraChange reads it.
        this.timestep = 15f;
        presenter = new LightningStrikesPresenter(getContext(), weatherMap, this);

        loadCurrentState();
    }

    public void loadCurrentState() {
        // Treats the current camera as a fresh change. The presenter also calls this after an
        // animation is cancelled, which brings the live view back.
        onCameraChange(getCameraPosition(), getProjection());
    }

    @Override
    public void onDestroy() {
        // Cancels the fetch before clearing the drawn strikes.
        loader.cancel();
        loader = null;

        presenter.removeLightningStrikes();
        presenter = null;
    }

    @Override
    public void onDataNotAvailable() {

    }

    @Override
    public void onLightningStrikesLoaded(List<LightningStrike> lightningStrikes) {
        presenter.presentLightningStrikes(lightningStrikes);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition, Projection projection) {
        VisibleRegion visibleRegion = projection.getVisibleRegion();
        ZonedDateTime ended = ZonedDateTime.now();
        // With timestep 15 and now at 10:15, the window starts at 10:00.
        ZonedDateTime started = ended.minusMinutes((long) timestep);
        // The loader cancels its earlier request first, so only the latest camera position is
        // fetched.
        loader.getLightningStrikes(visibleRegion, started, ended, this);
    }

    @Override
    public Animation getAnimation() {
        // The animation keeps the region visible at this moment, even if the camera moves
        // afterwards.
        LightningStrikesMapboxAnimation animation = new LightningStrikesMapboxAnimation(presenter, getVisibleRegion(), timestep);
        return new DependedAnimation(animation, animation);
    }

    @Override
    public String getLayerId() {
        return LIGHTNINGS_LAYER_ID;
    }
}
