/*
 * A single callback that MobileMetActivity fires from the accept button of its terms dialog.
 */
package com.bradanor.mobilemet.dialogs;

/** Told when the user accepts the terms of use. */
public interface AcceptTermsPopupDialogListener {
    void onAccepted();
}
