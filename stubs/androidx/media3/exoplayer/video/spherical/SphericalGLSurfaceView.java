// Stand-in for media3-exoplayer's SphericalGLSurfaceView: its surface listeners (a), texture (g) and surface (h).
package androidx.media3.exoplayer.video.spherical;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SphericalGLSurfaceView {
    public final CopyOnWriteArrayList<VideoSurfaceListener> a = new CopyOnWriteArrayList<>();
    public SurfaceTexture g;
    public Surface h;

    /**
     * media3's listener also has onVideoSurfaceDestroyed, which this stub lacks.
     */
    public interface VideoSurfaceListener {
        void onVideoSurfaceCreated(Surface surface);
    }
}
