/*
 * Passes the answer to one lightning frame's strike request to that frame's FrameLoadCounter.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;

/** Hands the answer to one frame's strike request to its counter, on the main thread. */
public final class FrameRequestCallback implements UIThreadAPICallback<APIList<LightningStrike>> {
    public final FrameLoadCounter counter;

    public FrameRequestCallback(FrameLoadCounter counter) {
        this.counter = counter;
    }

    @Override
    public void onResponse(APIList<LightningStrike> strikes) {
        counter.onFrameLoaded(strikes);
    }

    @Override
    public void onError(Error error) {
        // Passing null marks the frame as failed but still counted, so a single error does not
        // stall the load count.
        counter.onFrameLoaded(null);
    }
}
