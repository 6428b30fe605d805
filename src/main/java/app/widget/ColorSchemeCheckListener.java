/*
 * Records the widget color scheme picked with a radio button on the configuration activity. Each
 * instance belongs to one button, and option picks the value that button writes to the activity's
 * colorScheme. A checked event stores that value and unchecks all three held buttons; an unchecked
 * event leaves colorScheme as it is.
 */
package app.widget;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.bradanor.mobilemet.activities.widgets.WidgetConfigActivity;

public final class ColorSchemeCheckListener implements CompoundButton.OnCheckedChangeListener{
    public final int option;
    public final WidgetConfigActivity activity;
    public final RadioButton firstButton;
    public final RadioButton secondButton;
    public final RadioButton thirdButton;

    public ColorSchemeCheckListener(WidgetConfigActivity activity, RadioButton firstButton, RadioButton secondButton, RadioButton thirdButton, int option) {

        this.option = option;
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Selecting one scheme unchecks the other buttons
        switch (this.option) {
            case 0:
                if (isChecked) {
                    this.activity.colorScheme = 0;
                    // Any button turned off here fires its own listener with isChecked false, and
                    // a listener of this class then changes nothing, so the calls do not cascade.
                    this.firstButton.setChecked(false);
                    this.secondButton.setChecked(false);
                    this.thirdButton.setChecked(false);
                    return;
                }
                // getClass only dereferences the activity; an unchecked event has no other effect.
                this.activity.getClass();
                return;
            case 1:
                if (isChecked) {
                    this.activity.colorScheme = 1;
                    this.firstButton.setChecked(false);
                    this.secondButton.setChecked(false);
                    this.thirdButton.setChecked(false);
                    return;
                }
                this.activity.getClass();
                return;
            case 2:
                if (isChecked) {
                    // Option 2 stores 3 and any other option stores 4, so the stored values are 0,
                    // 1, 3 or 4.
                    this.activity.colorScheme = 3;
                    this.firstButton.setChecked(false);
                    this.secondButton.setChecked(false);
                    this.thirdButton.setChecked(false);
                    return;
                }
                this.activity.getClass();
                return;
            default:
                if (isChecked) {
                    this.activity.colorScheme = 4;
                    this.firstButton.setChecked(false);
                    this.secondButton.setChecked(false);
                    this.thirdButton.setChecked(false);
                    return;
                }
                this.activity.getClass();
                return;
        }
    }
}
