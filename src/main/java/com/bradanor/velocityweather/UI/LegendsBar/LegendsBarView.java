/*
 * Creates the caption in code, centered and full-width, and gives it to a LegendsBar that callers
 * reach with getLegendsBar.
 */
package com.bradanor.velocityweather.UI.LegendsBar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The view of a LegendsBar: the caption, white on a dark strip. */
public class LegendsBarView extends FrameLayout {
    private final LegendsBar legendsBar;

    public LegendsBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same translucent dark gray as the animation bar's strip.
        setBackgroundColor(Color.argb(200, 33, 33, 33));
        TextView caption = new TextView(context);
        caption.setTextColor(Color.WHITE);
        caption.setGravity(Gravity.CENTER);
        // MATCH_PARENT width lets center gravity place the text across the whole strip.
        addView(caption, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        legendsBar = new LegendsBar(caption);
    }

    public LegendsBar getLegendsBar() {
        return legendsBar;
    }
}
