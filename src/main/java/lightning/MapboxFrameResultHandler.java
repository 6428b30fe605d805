/*
 * Lets the Mapbox lightning animation reuse FrameResultHandler's counting.
 */
package lightning;

import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Mapbox.Layers.LightningStrikes.LightningStrikesMapboxAnimation;

import java.time.ZonedDateTime;
import java.util.concurrent.atomic.AtomicInteger;

/** FrameResultHandler for the Mapbox lightning animation. */
public class MapboxFrameResultHandler extends FrameResultHandler {
    public MapboxFrameResultHandler(LightningStrikesMapboxAnimation animation, ZonedDateTime time,
                                    DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener, AtomicInteger loaded, int count) {
        // The Mapbox animation's own framesByTime becomes the shared map that frames are filed in.
        super(animation.framesByTime, time, listener, loaded, count);
    }
}
