// Stand-in for a media3-session internal (obfuscated name v5_2): the player wrapper of a session; keeps what is set on it.
package androidx.media3.session;

import android.view.Surface;
import androidx.media3.common.MediaMetadata;

public class v5_2 {
    public MediaMetadata playlistMetadata;
    public Surface videoSurface;

    public void setPlaylistMetadata(MediaMetadata metadata) {
        playlistMetadata = metadata;
    }

    public void setVideoSurface(Surface surface) {
        videoSurface = surface;
    }
}
