// Stand-in for a renamed media3 internal (NetworkTypeObserver's telephony callback): tells 5G from 4G once the display info arrives.
package dispatch;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyDisplayInfo;
import androidx.media3.common.util.NetworkTypeObserver;

public final class NetworkTypeTelephonyCallback extends TelephonyCallback implements TelephonyCallback.DisplayInfoListener {
    public final NetworkTypeObserver observer;

    public NetworkTypeTelephonyCallback(NetworkTypeObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onDisplayInfoChanged(TelephonyDisplayInfo displayInfo) {
        int override = displayInfo.getOverrideNetworkType();
        // The mmWave override type counts as 4G here, whereas media3's callback also counts it as
        // 5G.
        boolean fiveG = override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
                || override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED;
        // 10 is the 5G (non-standalone) type, 5 the 4G one.
        observer.a(fiveG ? 10 : 5);
    }
}
