/*
 * Builds the four child widgets in code, lays them out in one row and hands them to a new
 * AnimationBar, which holds all the behavior; callers reach it through getAnimationBar.
 */
package com.bradanor.velocityweather.UI.Animation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/** The view of an AnimationBar: play/pause, timeline, time and "Now" in one row on a dark strip. */
public class AnimationBarView extends LinearLayout {
    private final AnimationBar animationBar;

    public AnimationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Alpha 200 of 255 leaves the strip slightly see-through.
        setBackgroundColor(Color.argb(200, 33, 33, 33));
        Button state = new Button(context);
        SeekBar timeline = new SeekBar(context);
        TextView date = new TextView(context);
        date.setTextColor(Color.WHITE);
        Button now = new Button(context);
        now.setText("Now");
        addView(state);
        // Width 0 with weight 1 gives the timeline all the width the buttons and text leave free.
        addView(timeline, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(date);
        addView(now);
        // Created after the views are added; its constructor sets the button text and the timeline
        // max.
        animationBar = new AnimationBar(state, timeline, date, now);
    }

    public AnimationBar getAnimationBar() {
        return animationBar;
    }
}
