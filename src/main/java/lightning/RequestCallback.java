/*
 * Connects one frame's API request to its FrameResultHandler. Both outcomes call onFrameLoaded
 * once, so the loaded count always advances.
 */
package lightning;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;

/** Hands one frame's lightning response to its FrameResultHandler. */
public class RequestCallback implements APICallback<APIList<LightningStrike>> {
    public final FrameResultHandler handler;

    public RequestCallback(FrameResultHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onResponse(APIList<LightningStrike> response) {
        // An empty response is stored as an empty frame, unlike an error.
        handler.onFrameLoaded(response);
    }

    @Override
    public void onError(Error error) {
        // null tells the handler to count the frame without storing strikes.
        handler.onFrameLoaded(null);
    }
}
