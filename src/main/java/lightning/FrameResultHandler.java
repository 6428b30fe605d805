/*
 * Each requested frame gets its own handler. All handlers of one load share the animation's frames
 * map and one AtomicInteger, so completions counted from concurrent callbacks add up to count.
 */
package lightning;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesAnimation;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Files one animation frame's strikes under its time (time.toString(), the key updateFrame looks
 * up) and reports the frames loaded so far; a failed frame counts as loaded, empty.
 */
public class FrameResultHandler {
    public final Map<String, List<LightningStrike>> frames;
    public final ZonedDateTime time;
    public final DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener;
    /**
     * One counter shared by every frame of the load: incrementAndGet makes each completion add
     * exactly one, even on different threads.
     */
    public final AtomicInteger loaded;
    public final int count;

    public FrameResultHandler(LightningStrikesAnimation animation, ZonedDateTime time,
                              DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener, AtomicInteger loaded, int count) {
        // The animation's framesByTime map itself is passed on, so puts here fill the animation's
        // lookup directly.
        this(animation.framesByTime, time, listener, loaded, count);
    }

    protected FrameResultHandler(Map<String, List<LightningStrike>> frames, ZonedDateTime time,
                                 DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener, AtomicInteger loaded, int count) {
        this.frames = frames;
        this.time = time;
        this.listener = listener;
        this.loaded = loaded;
        this.count = count;
    }

    public void onFrameLoaded(List<LightningStrike> strikes) {
        // A null list (from RequestCallback.onError) stores nothing, so updateFrame finds no entry
        // for that time.
        if (strikes != null) frames.put(time.toString(), strikes);
        // The third frame to finish, of 10, reports (3, 10), whatever its place in time.
        listener.onFrameLoaded(loaded.incrementAndGet(), count);
    }
}
