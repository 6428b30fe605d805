/*
 * Keeps the bar's state and its reference times, and turns button taps and timeline drags into
 * listener calls. A tap never changes the state by itself: the bar passes the state the tap would
 * lead to, and the map must call setState back. While STOPPED the label shows nowDate; otherwise
 * the map drives the label through setDate and the timeline through setProgress.
 */
package com.bradanor.velocityweather.UI.Animation;

import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * The map animation's controls: a play/pause button, a timeline (progress 0 to 100), the time shown
 * and a "Now" button. User actions go to the AnimationBarListener; the map's state comes back
 * through the setters.
 */
public class AnimationBar {
    public enum AnimationBarState { PLAYING, PAUSED, STOPPED }

    public interface AnimationBarListener {
        void onAnimationProgressChanged(int progress);

        void onNowButtonClick();

        void onStateButtonClick(AnimationBarState newState);
    }

    /**
     * Day, hour and AM/PM, e.g. "Tue 3:05 PM"; Locale.US keeps English day names whatever the
     * device language.
     */
    private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("EEE h:mm a", Locale.US);
    public final Button stateButton;
    public final SeekBar timeline;
    public final TextView dateText;
    public final Button nowButton;
    /**
     * Starts STOPPED, which matches the setState call at the end of the constructor.
     */
    private AnimationBarState state = AnimationBarState.STOPPED;
    private AnimationBarListener listener;
    private ZonedDateTime startDate, endDate, nowDate;

    public AnimationBar(Button stateButton, SeekBar timeline, TextView dateText, Button nowButton) {
        this.stateButton = stateButton;
        this.timeline = timeline;
        this.dateText = dateText;
        this.nowButton = nowButton;
        timeline.setMax(100);
        stateButton.setOnClickListener(v -> {
            // PLAYING asks for PAUSED, and PAUSED or STOPPED asks for PLAYING; the stored state
            // stays as it is until setState is called.
            if (listener != null) listener.onStateButtonClick(state == AnimationBarState.PLAYING ? AnimationBarState.PAUSED : AnimationBarState.PLAYING);
        });
        nowButton.setOnClickListener(v -> {
            if (listener != null) listener.onNowButtonClick();
        });
        timeline.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user reach the listener, so a setProgress call from the map
                // does not echo back as a seek.
                if (fromUser && listener != null) listener.onAnimationProgressChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Sets the button text; nowDate is still null here, so the label starts empty.
        setState(AnimationBarState.STOPPED);
    }

    public AnimationBarState getAnimationBarState() {
        return state;
    }

    /** The button offers what a tap would do: "Pause" while playing, else "Play". */
    public void setState(AnimationBarState state) {
        this.state = state;
        stateButton.setText(state == AnimationBarState.PLAYING ? "Pause" : "Play");
        // Going back to STOPPED shows the static map's time again.
        if (state == AnimationBarState.STOPPED) setDate(nowDate);
    }

    public void setProgress(int progress) {
        timeline.setProgress(progress);
    }

    /** Shows the time in the device's time zone. */
    public void setDate(ZonedDateTime date) {
        dateText.setText(date == null ? "" : TIME_FORMAT.format(date.withZoneSameInstant(ZoneId.systemDefault())));
    }

    /** The timeline runs from startDate to endDate; the time of the static map is nowDate. */
    public void setStartEndNowDate(ZonedDateTime startDate, ZonedDateTime endDate, ZonedDateTime nowDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        this.nowDate = nowDate;
        // While playing or paused, the label keeps the frame time the map last set.
        if (state == AnimationBarState.STOPPED) setDate(nowDate);
    }

    public void setOnAnimationBarListener(AnimationBarListener listener) {
        this.listener = listener;
    }
}
