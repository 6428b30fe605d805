/*
 * Adapts an external frame provider to the Animation contract. Frame checks and frame loading go
 * to the data source, while showing, preparing, starting and stopping go to the delegate. It has
 * no frame times of its own, so loadInstances contributes nothing and getTimestep is 0. Loading
 * progress reaches the caller's TaskDispatcher through a FrameLoadedListenerAdapter.
 */
package com.bradanor.velocityweather.Map.Animation;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Utilities.Preconditions;

import java.time.ZonedDateTime;

import app.callbacks.TaskDispatcher;
import app.widget.WidgetCallbackHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DependedAnimation extends Animation {

    public final DependendAnimationDataSource dataSource;
    public final DependendAnimationDelegate delegate;

    public float getTimestep() {
        return 0.0f;
    }

    public interface DependendAnimationDataSource {

        interface OnFrameLoadedListener {
            void onFrameLoaded(int current, int count);
        }

        boolean isFrameExist(ZonedDateTime time);
        void prepareFrames(@NonNull List<ZonedDateTime> frameTimes, OnFrameLoadedListener listener);
    }

    public interface DependendAnimationDelegate {
        void updateFrame(Animation sender, ZonedDateTime time);
        void prepareAnimation();
        void startAnimation();
        void stopAnimation();
    }

    /**
     * Constructor.
     */
    public DependedAnimation(@NonNull DependendAnimationDataSource dataSource, @NonNull DependendAnimationDelegate delegate) {
        Preconditions.checkNotNull(dataSource);
        Preconditions.checkNotNull(delegate);
        this.dataSource = dataSource;
        this.delegate = delegate;
    }

    public final int prepareFrames(java.util.ArrayList frameTimes, TaskDispatcher listener) {
        // Returns the requested count at once. The data source then reports each loaded frame
        // through the adapter, which asks the dispatcher to update progress.
        DependendAnimationDataSource.OnFrameLoadedListener observer = new FrameLoadedListenerAdapter(DependedAnimation.this, listener);
        dataSource.prepareFrames(frameTimes, observer);
        return frameTimes.size();
    }

    /**
     * Adds no times but still counts the latch down, so a caller waiting on every animation is not
     * held up by this one. callback.data must be an ArrayList and callback.extra a CountDownLatch.
     */
    public final void loadInstances(WidgetCallbackHandler callback) {
        ((ArrayList) callback.data).addAll(new ArrayList());
        ((CountDownLatch) callback.extra).countDown();
    }

    public final void updateFrame(ZonedDateTime date) {
        delegate.updateFrame(this, date);
    }

    public final void cancelAnimation() {
        // Cancelling maps onto the delegate's stop.
        delegate.stopAnimation();
    }

    public final void prepareAnimation() {
        delegate.prepareAnimation();
    }

    public final void startAnimation() {
        delegate.startAnimation();
    }

    public final boolean isFrameExist(ZonedDateTime date) {
        return dataSource.isFrameExist(date);
    }
}
