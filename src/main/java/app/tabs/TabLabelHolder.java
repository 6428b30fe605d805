/*
 * Holds a single label TextView, set by whoever uses it.
 */
package app.tabs;

import android.widget.TextView;

public final class TabLabelHolder {
    public TextView label;
}
