/*
 * Receives an AnimationController's state changes in two groups: playback (prepare, start,
 * progress, stop) and frame loading (start, progress of total, finish). Each method names the
 * calling controller, so one listener can serve several controllers.
 */
package com.bradanor.velocityweather.Map.Animation;

import java.time.ZonedDateTime;

/**
 * Told of an AnimationController's state, its frame loading and its progress.
 */
public interface AnimationControllerListener {
    void onAnimationProgressChanged(AnimationController animationController, ZonedDateTime currentDate, int progress);

    void onAnimationStart(AnimationController animationController);

    void onAnimationStop(AnimationController animationController);

    void onAnimationPrepare(AnimationController animationController);

    void onAnimationLoadingStart(AnimationController animationController);

    void onAnimationLoadingProgressChanged(AnimationController animationController, int progress, int total);

    void onAnimationLoadingFinish(AnimationController animationController);
}
