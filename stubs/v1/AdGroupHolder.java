// Stand-in for a renamed media3 internal (a shared period of server-side ad insertion): its ad-state key and ad state.
package v1;

import androidx.media3.common.AdPlaybackState;

public final class AdGroupHolder {
    public final Object adStateKey;
    public AdPlaybackState adPlaybackState;

    public AdGroupHolder(Object adStateKey, AdPlaybackState adPlaybackState) {
        this.adStateKey = adStateKey;
        this.adPlaybackState = adPlaybackState;
    }
}
