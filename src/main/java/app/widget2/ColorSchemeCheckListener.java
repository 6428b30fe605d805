package app.widget2;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.bradanor.mobilemet.activities.widgets.WidgetConfigActivity;

/**
 * There is one instance per radio button, and option picks the scheme value it writes. The three
 * buttons passed in are the others, so checking this one clears them, which keeps a single
 * selection.
 */
public final class ColorSchemeCheckListener implements CompoundButton.OnCheckedChangeListener{
    public final int option;
    public final WidgetConfigActivity activity;
    public final RadioButton firstButton;
    public final RadioButton secondButton;
    public final RadioButton thirdButton;

    public ColorSchemeCheckListener(WidgetConfigActivity widgetConfigActivity, RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3, int i3) {

        this.option = i3;
        this.activity = widgetConfigActivity;
        this.firstButton = radioButton;
        this.secondButton = radioButton2;
        this.thirdButton = radioButton3;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z2) {
        // Selecting one scheme unchecks the other buttons
        switch (this.option) {
            case 0:
                // setChecked(false) on the other buttons calls their listeners with false. That
                // path leaves colorScheme alone, so the last checked button's value stands.
                if (z2) {
                    this.activity.colorScheme = 0;
                    this.firstButton.setChecked(false);
                    this.secondButton.setChecked(false);
                    this.thirdButton.setChecked(false);
                    return;
                }
                WidgetConfigActivity widgetConfigActivity = this.activity;
                String str = WidgetConfigActivity.WIDGET_CONFIG_DEEPLINK;
                widgetConfigActivity.getClass();
                return;
            case 1:
                if (z2) {
                    this.activity.colorScheme = 1;
                    this.firstButton.setChecked(false);
                    this.secondButton.setChecked(false);
                    this.thirdButton.setChecked(false);
                    return;
                }
                WidgetConfigActivity widgetConfigActivity2 = this.activity;
                String str2 = WidgetConfigActivity.WIDGET_CONFIG_DEEPLINK;
                widgetConfigActivity2.getClass();
                return;
            // Option 2 writes scheme 3 and the default writes 4, so this listener never writes the
            // value 2.
            case 2:
                if (z2) {
                    this.activity.colorScheme = 3;
                    this.firstButton.setChecked(false);
                    this.secondButton.setChecked(false);
                    this.thirdButton.setChecked(false);
                    return;
                }
                WidgetConfigActivity widgetConfigActivity3 = this.activity;
                String str3 = WidgetConfigActivity.WIDGET_CONFIG_DEEPLINK;
                widgetConfigActivity3.getClass();
                return;
            default:
                if (z2) {
                    this.activity.colorScheme = 4;
                    this.firstButton.setChecked(false);
                    this.secondButton.setChecked(false);
                    this.thirdButton.setChecked(false);
                    return;
                }
                WidgetConfigActivity widgetConfigActivity4 = this.activity;
                String str4 = WidgetConfigActivity.WIDGET_CONFIG_DEEPLINK;
                widgetConfigActivity4.getClass();
                return;
        }
    }
}
