/*
 * Runs on a worker to start loading the frames of one animation for the frame-loading task. The
 * count that prepareFrames returns is added to task.second, an AtomicInteger shared as the task's
 * running total. The TaskDispatcher built here, from this loader and the latch, is what loaded
 * frames report through.
 */
package app.sensors;

import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.AnimationController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.callbacks.TaskDispatcher;

/**
 * Kind 8 starts loading the frames of one animation for the
 * frame-loading MapTask task. Their count is added to the task's total; each loaded frame reaches the
 * task through TaskDispatcher.updateProgress, which releases latch when all are in. An animation
 * with no frames to load releases it at once.
 */
public final class AnimationFramesLoader implements Runnable {
    public final MapTask task;
    public final int kind;
    public final Animation animation;
    public final CountDownLatch latch;

    public AnimationFramesLoader(MapTask task, int kind, Animation animation, CountDownLatch latch) {
        this.task = task;
        this.kind = kind;
        this.animation = animation;
        this.latch = latch;
    }

    @Override
    public void run() {
        // task.target must be the AnimationController whose frameTimes choose the frames; any
        // other type throws ClassCastException here.
        AnimationController controller = (AnimationController) task.target;
        ((AtomicInteger) task.second).addAndGet(animation.prepareFrames(controller.frameTimes, new TaskDispatcher(this, latch, 0)));
        // The total is read again after the add, e.g. prepareFrames returning 0 on a total of 0,
        // and zero releases the latch here at once.
        if (((AtomicInteger) task.second).get() == 0) {
            latch.countDown();
        }
    }
}
