/*
 * Wraps the caption TextView its view supplies; setProductName replaces the caption text.
 */
package com.bradanor.velocityweather.UI.LegendsBar;

import android.widget.TextView;

/** The legend strip of the map: names the product the map shows. */
public class LegendsBar {
    public final TextView caption;

    public LegendsBar(TextView caption) {
        this.caption = caption;
    }

    public void setProductName(String name) {
        caption.setText(name);
    }
}
