package androidx.media3.session.legacy;

import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.AnimationController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.callbacks2.TaskDispatcher;
import app.sensors.MapTask;

/**
 * App code under a shrinker's name: kind 8 starts loading the frames of one animation for the
 * frame-loading MapTask d. Their count is added to the task's total; each loaded frame reaches the
 * task through TaskDispatcher.updateProgress, which releases latch when all are in. An animation
 * with no frames to load releases it at once.
 */
public final class g0_2 implements Runnable {
    public final MapTask d;
    public final int kind;
    public final Animation animation;
    public final CountDownLatch latch;

    public g0_2(MapTask task, int kind, Animation animation, CountDownLatch latch) {
        this.d = task;
        this.kind = kind;
        this.animation = animation;
        this.latch = latch;
    }

    @Override
    public void run() {
        AnimationController controller = (AnimationController) d.target;
        ((AtomicInteger) d.second).addAndGet(animation.prepareFrames(controller.frameTimes, new TaskDispatcher(this, latch, 0)));
        if (((AtomicInteger) d.second).get() == 0) {
            latch.countDown();
        }
    }
}
