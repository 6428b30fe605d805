// Stand-in for media3-exoplayer's AdsLoader: told when an ad fails to prepare.
package androidx.media3.exoplayer.source.ads;

import java.io.IOException;

public interface AdsLoader {
    void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception);
}
