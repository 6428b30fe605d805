// Stand-in for a media3-exoplayer internal (obfuscated name d_2): tracks whether a suitable audio output is connected (Wear devices, API 23+).
package androidx.media3.exoplayer;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import androidx.media3.common.util.BackgroundThreadStateHandler;

public final class d_2 {
    public AudioManager a;
    public AudioDeviceCallback b;
    public final BackgroundThreadStateHandler<Boolean> c;

    public d_2(BackgroundThreadStateHandler<Boolean> c) {
        this.c = c;
    }

    /** Whether a headset, Bluetooth or USB audio output is connected. */
    public boolean a() {
        for (AudioDeviceInfo device : a.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            int type = device.getType();
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                    || type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type == AudioDeviceInfo.TYPE_USB_HEADSET) {
                return true;
            }
        }
        return false;
    }
}
