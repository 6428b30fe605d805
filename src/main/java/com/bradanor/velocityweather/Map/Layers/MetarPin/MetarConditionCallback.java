/*
 * Stores the observation answer for a METAR pin in the shared holder and counts the latch down for
 * the waiting thread.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;

import java.util.concurrent.CountDownLatch;

/** Keeps the observation nearest to the pin and counts the latch down either way. */
public class MetarConditionCallback implements APICallback<Condition> {
    public final MetarPinDataHolder data;
    public final CountDownLatch latch;

    public MetarConditionCallback(MetarPinDataHolder data, CountDownLatch latch) {
        this.data = data;
        this.latch = latch;
    }

    @Override
    public void onResponse(Condition response) {
        data.condition = response;
        latch.countDown();
    }

    @Override
    public void onError(Error error) {
        // On error, condition stays null but the latch still counts down, so the waiting thread
        // never blocks on a failed request.
        latch.countDown();
    }
}
