// Stand-in for a media3-exoplayer internal (obfuscated name c_2): updates d_2's state when audio devices come or go.
package androidx.media3.exoplayer;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

public final class c_2 extends AudioDeviceCallback {
    public final d_2 owner;

    public c_2(d_2 owner) {
        this.owner = owner;
    }

    @Override
    public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        owner.c.setStateInBackground(owner.a());
    }

    @Override
    public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        owner.c.setStateInBackground(owner.a());
    }
}
