/*
 * A dismiss listener whose onDismiss does nothing.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.content.DialogInterface;

/** Dismissing the storm vector dialog needs nothing more. */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
