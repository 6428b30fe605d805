/*
 * Drives time-based map animation by keeping a list of frame times and a 0..100 progress value,
 * mapping progress to a frame index and pushing the matching date to every Animation the data
 * source supplies. State moves among PLAYING, PAUSED, STOPPED and PREPARE through
 * setAnimationState, which posts or removes the FrameUpdater and tells the listener. Frame loading
 * runs as a MapTask on AsyncTask's thread pool, with one task held in prepareTask; starting a new
 * load cancels the held one. The animations list is fetched again from the data source whenever
 * frames are loaded or preparation starts.
 */
package com.bradanor.velocityweather.Map.Animation;

import android.os.AsyncTask;
import android.os.Handler;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Utilities.Log;
import com.bradanor.velocityweather.Utilities.Preconditions;

import runnables.FrameUpdater;
import app.sensors.MapTask;
import com.google.android.gms.measurement.internal.a_2;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class AnimationController {
    /**
     * Default time each frame displays. 100.
     */
    public long animationStep = 100L;
    /**
     * Default dwell period. 1000.
     */
    public long dwellPeriod = 1000L;
    /**
     * Default past/future step. 500.
     */
    public long animationPastfutureStep = 500L;

    /**
     * Animation times list
     */
    public final ArrayList frameTimes = new ArrayList<>();
    /**
     * Animation progress in percent (range 0..100).
     */
    public int progress = 0;
    public static final int PLAYING = 0;
    public static final int PAUSED = 1;
    public static final int STOPPED = 2;
    public static final int PREPARE = 3;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the controller; PLAYING posts frameUpdater here, and PAUSED or STOPPED remove it.
     */
    public final Handler handler = new Handler();
    public final FrameUpdater frameUpdater = new FrameUpdater(this, 2);

    public final ThreadPoolExecutor frameExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    /**
     * Starts as STOPPED, so the first startAnimation goes through PREPARE.
     */
    public int animationState = STOPPED;
    public MapTask cache;
    public AsyncTask prepareTask;
    public List animations = new ArrayList();
    public final AnimationControllerDataSource dataSource;
    public final AnimationControllerListener listener;

    /**
     * Constructor
     *
     * @param dataSource source of the animations
     * @param listener listener to process events
     */
    public AnimationController(@NonNull AnimationControllerDataSource dataSource, @NonNull AnimationControllerListener listener) {
        this.dataSource = Preconditions.checkNotNull(dataSource, "mDataSource cannot be null");
        this.listener = Preconditions.checkNotNull(listener, "mListener cannot be null");
    }

    /**
     * @param progress percent of animation progress to show.
     */
    public void setAnimationProgress(@IntRange(from = 0, to = 100) int progress) {
        // Pausing first removes the posted updater, so it cannot move the frame while the
        // requested position is applied.
        pauseAnimation();
        this.progress = progress;
        int pos = getFrameIndex();
        try {
            ZonedDateTime date = (ZonedDateTime) frameTimes.get(pos);
            // During PREPARE frames are already loading, so only the listener is told of the new
            // date.
            if (animationState != PREPARE) {
                boolean isExist = true;
                for (Object obj : animations) {
                    Animation anim = (Animation) obj;
                    if (!anim.isFrameExist(date)) {
                        isExist = false;
                        break;
                    }
                }

                // One animation missing the frame is enough to reload. Assigning PREPARE directly
                // skips the listener call and the move to PLAYING that setAnimationState would
                // make.
                if (cache == null && !isExist) {
                    animationState = PREPARE;
                    loadFrames();
                } else {
                    // Iterates a copy, so changes made to the list during the calls do not disturb
                    // the loop.
                    for (Object obj : new ArrayList(animations)) {
                        Animation anim = (Animation) obj;
                        anim.updateFrame(date);
                    }
                }
            }
            listener.onAnimationProgressChanged(this, date, this.progress);
        } catch (IndexOutOfBoundsException e) {
            Log.e(e.getMessage());
        }
    }

    public final void setAnimationState(int state) {
        // Setting the current state again does nothing, so repeated PLAYING calls never post the
        // updater twice.
        if (state != animationState) {
            Log.v("setAnimationState = " + state);

            animationState = state;
            if (animationState == PLAYING) {
                handler.post(frameUpdater);
                listener.onAnimationStart(this);
            } else if (animationState == PAUSED) {
                handler.removeCallbacks(frameUpdater);
            } else if (animationState == STOPPED) {
                handler.removeCallbacks(frameUpdater);
                // Stopping rewinds to the first frame and cancels every animation in the list.
                progress = 0;
                listener.onAnimationStop(this);
                for (Object obj : new ArrayList(animations)) {
                    Animation anim = (Animation) obj;
                    anim.cancelAnimation();
                }
            } else if (animationState == PREPARE) {
                // PREPARE is left at once. Frame loading is started asynchronously, then a nested
                // call moves to PLAYING, which posts the updater and reports the start.
                listener.onAnimationPrepare(this);
                loadFrames();
                setAnimationState(PLAYING);
            }
        }
    }

    /**
     * Get the current animation state.
     *
     * @return current animation state
     */
    public int getAnimationState() {
        return animationState;
    }

    public ZonedDateTime getStartDate() {
        if (frameTimes != null && !frameTimes.isEmpty()) {
            return (ZonedDateTime) frameTimes.get(0);
        }
        return null;
    }

    public ZonedDateTime getEndDate() {
        if (frameTimes != null && !frameTimes.isEmpty()) {
            return (ZonedDateTime) a_2.f(1, frameTimes);
        }
        return null;
    }

    public ZonedDateTime getNowDate() {
        if (frameTimes != null && !frameTimes.isEmpty()) {
            // Finds the frame closest to the device clock in whole seconds. With frames at 12:00
            // and 12:10 and the clock at 12:04, the differences are 240 and 360, so 12:00 is
            // returned. On a tie the earlier list entry wins because the comparison is strict.
            long minDiff = Integer.MAX_VALUE;
            ZonedDateTime nearestTime = (ZonedDateTime) frameTimes.get(0);
            ZonedDateTime currentTime = ZonedDateTime.now();

            for (ZonedDateTime time : (ZonedDateTime[]) frameTimes.toArray(new ZonedDateTime[frameTimes.size()])) {
                long diff = Math.abs(ChronoUnit.SECONDS.between(currentTime, time));
                if (diff < minDiff) {
                    minDiff = diff;
                    nearestTime = time;
                }
            }
            return nearestTime;
        }
        return null;
    }

    /**
     * Pauses the animation if it is playing.
     */
    public void pauseAnimation() {
        Log.v("pauseAnimation");
        if (animationState == PLAYING) {
            setAnimationState(PAUSED);
        }
    }

    public void prepareAnimation() {
        // Returns at once while a prepare task is held, so nothing below runs again until
        // prepareTask is cleared.
        if (prepareTask != null)
            return;

        listener.onAnimationPrepare(this);
        // Stopping first cancels each animation in the old list before the list is replaced.
        setAnimationState(STOPPED);
        if (prepareTask != null) {
            prepareTask.cancel(true);
        }

        animations = dataSource.getAnimations(this);
        prepareTask = new MapTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void loadFrames() {
        Log.v("prepareFrames");
        // stop current progress task
        if (prepareTask != null) {
            prepareTask.cancel(true);
        }

        animations = dataSource.getAnimations(this);
        // Each animation's prepareAnimation runs before the new task is started.
        for (Object obj : new ArrayList(animations)) {
            Animation anim = (Animation) obj;
            anim.prepareAnimation();
        }
        prepareTask = new MapTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Start animation.
     */
    public void startAnimation() {
        Log.v("startAnimation");
        // From STOPPED the controller passes through PREPARE to load frames. From PAUSED it
        // resumes at once, and from PLAYING the call has no effect.
        setAnimationState(animationState == STOPPED ? PREPARE : PLAYING);
    }

    /**
     * Stop animation.
     */
    public void stopAnimation() {
        Log.v("stopAnimation");
        if (animationState != STOPPED) {
            setAnimationState(STOPPED);
        }
    }

    public final int getFrameIndex() {
        // Maps progress linearly onto 0..size-1 and then clamps. With 10 frames, maxIndex is 9 and
        // progress 50 gives round(4.5) = 5. With an empty list, maxIndex is -1 and the two clamps
        // end at 0.
        int maxIndex = frameTimes.size() - 1;
        int pos = Math.round(progress / 100f * maxIndex);
        if (pos > maxIndex)
            pos = maxIndex;
        if (pos < 0)
            pos = 0;
        return pos;
    }
}
