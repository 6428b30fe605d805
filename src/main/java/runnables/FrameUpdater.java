/*
 * Runs on the controller's handler and reposts itself, so play continues only while the controller
 * stays PLAYING.
 */
package runnables;

import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.AnimationController;

import java.time.ZonedDateTime;
import java.util.ArrayList;

/**
 * The playing AnimationController's step: shows the next frame (after the last, the first again)
 * and posts itself again, after the controller's animationStep, animationPastfutureStep on the
 * frame nearest now, or dwellPeriod on the last frame.
 */
public final class FrameUpdater implements Runnable {
    public final AnimationController controller;
    public final int kind;

    public FrameUpdater(AnimationController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        int count = controller.frameTimes.size();
        // Leaving PLAYING ends the chain: no repost happens, so no further frames are shown.
        if (controller.animationState != AnimationController.PLAYING) {
            return;
        }
        if (count == 0) {
            // The frames are still loading: play starts with the first of them.
            controller.handler.postDelayed(this, controller.animationStep);
            return;
        }
        // Wraps to the first frame: with 5 frames and index 4, next is 0.
        int next = controller.getFrameIndex() + 1 < count ? controller.getFrameIndex() + 1 : 0;
        // Percent through the frames: next 2 of 5 gives round(200/4) = 50. A single frame gives 0,
        // which also avoids dividing by zero.
        controller.progress = count > 1 ? Math.round(next * 100f / (count - 1)) : 0;
        ZonedDateTime date = (ZonedDateTime) controller.frameTimes.get(next);
        // Iterating a copy lets an updateFrame call change controller.animations without breaking
        // this loop.
        for (Object animation : new ArrayList(controller.animations)) {
            ((Animation) animation).updateFrame(date);
        }
        controller.listener.onAnimationProgressChanged(controller, date, controller.progress);
        // The last frame waits dwellPeriod before wrapping. The frame equal to getNowDate() waits
        // animationPastfutureStep, and every other frame animationStep.
        long delay = next == count - 1 ? controller.dwellPeriod
                : date.equals(controller.getNowDate()) ? controller.animationPastfutureStep : controller.animationStep;
        controller.handler.postDelayed(this, delay);
    }
}
