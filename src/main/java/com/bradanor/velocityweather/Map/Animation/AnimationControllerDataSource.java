/*
 * Asked by an AnimationController, which passes itself in, for the list of animations to run.
 */
package com.bradanor.velocityweather.Map.Animation;

import java.util.List;

/**
 * Gives an AnimationController the animations of the layers that are shown.
 */
public interface AnimationControllerDataSource {
    List<Animation> getAnimations(AnimationController animationController);
}
