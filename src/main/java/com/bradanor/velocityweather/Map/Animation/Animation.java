package com.bradanor.velocityweather.Map.Animation;

import java.time.ZonedDateTime;

import app.callbacks.TaskDispatcher;
import app.widget.WidgetCallbackHandler;

/**
 * One animated source driven by AnimationController. Frames are addressed by ZonedDateTime.
 */
abstract public class Animation {

    /**
     * Checks whether the frame for the given date is already available.
     *
     * @param date the date of the requested frame
     * @return true if frame exists
     */
    public abstract boolean isFrameExist(ZonedDateTime date);

    /**
     * Called when the controller stops, so loading and playback of this source must end.
     */
    public abstract void cancelAnimation();

    /**
     * Loads the frame times into the given callback holder.
     */
    public abstract void loadInstances(WidgetCallbackHandler callback);

    /**
     * Starts loading of the frames for the given times.
     *
     * @return number of frames
     */
    public abstract int prepareFrames(java.util.ArrayList frameTimes, TaskDispatcher listener);

    public abstract void prepareAnimation();

    abstract public void startAnimation();

    abstract public float getTimestep();

    /**
     * Shows the frame for the given time.
     */
    public abstract void updateFrame(ZonedDateTime date);
}
