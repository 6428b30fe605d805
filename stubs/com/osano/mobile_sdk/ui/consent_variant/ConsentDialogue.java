// Stand-in for Osano's consent dialogue (consent service): its context (a) and policy link (k).
package com.osano.mobile_sdk.ui.consent_variant;

import android.content.Context;

public class ConsentDialogue {
    public final Context a;
    public final String k;

    public ConsentDialogue(Context a, String k) {
        this.a = a;
        this.k = k;
    }
}
