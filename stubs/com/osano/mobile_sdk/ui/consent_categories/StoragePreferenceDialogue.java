// Stand-in for Osano's storage preference dialogue (consent service): the context (a) it opens links from.
package com.osano.mobile_sdk.ui.consent_categories;

import android.content.Context;

public class StoragePreferenceDialogue {
    public final Context a;

    public StoragePreferenceDialogue(Context a) {
        this.a = a;
    }
}
