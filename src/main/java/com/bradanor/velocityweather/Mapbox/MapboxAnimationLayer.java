/*
 * Abstract base for layers that supply an Animation; each layer carries its own frame step and an
 * animated flag that starts true.
 */
package com.bradanor.velocityweather.Mapbox;

import com.bradanor.velocityweather.Map.Animation.Animation;

/**
 * A layer that takes part in the map's animation: WeatherMapbox collects getAnimation() from each.
 * timestep is the time between frames in minutes.
 */
public abstract class MapboxAnimationLayer extends MapboxLayer {
    public float timestep;
    public boolean animated = true;

    public abstract Animation getAnimation();
}
