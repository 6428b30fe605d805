/*
 * Base class for layers with a frame sequence. getAnimation supplies the sequence, and timestep is
 * a public field set from outside the class.
 */
package com.bradanor.velocityweather.Map;

import com.bradanor.velocityweather.Map.Animation.Animation;

/**
 * A layer that the map's AnimationController animates; timestep is the minutes one frame covers.
 */
public abstract class AnimationLayer extends Layer {
    public float timestep;

    public abstract Animation getAnimation();
}
