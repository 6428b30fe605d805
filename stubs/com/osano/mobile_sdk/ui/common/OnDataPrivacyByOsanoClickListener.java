// Stand-in for Osano's consent SDK listener (consent service, not served here).
package com.osano.mobile_sdk.ui.common;

public interface OnDataPrivacyByOsanoClickListener {
    void onClick();
}
