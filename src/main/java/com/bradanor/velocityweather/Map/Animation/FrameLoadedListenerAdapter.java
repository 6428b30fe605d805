/*
 * Forwards each frame-loaded event to a TaskDispatcher as a progress update, ignoring the current
 * and count values and the animation passed to the constructor.
 */
package com.bradanor.velocityweather.Map.Animation;

import app.callbacks.TaskDispatcher;

public final class FrameLoadedListenerAdapter implements DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener {

    public final TaskDispatcher listener;

    public FrameLoadedListenerAdapter(DependedAnimation animation, TaskDispatcher listener) {
        this.listener = listener;
    }

    public final void onFrameLoaded(int current, int count) {
        listener.updateProgress();
    }
}
