/*
 * Stores the alerts answer for a METAR pin in the shared holder and counts the latch down. This
 * lets the thread waiting for all of the pin's requests continue.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.NWS.AlertArray;

import java.util.concurrent.CountDownLatch;

/** Keeps the alerts in force at the pin and counts the latch down either way. */
public class MetarAlertsCallback implements APICallback<AlertArray> {
    public final MetarPinDataHolder data;
    public final CountDownLatch latch;

    public MetarAlertsCallback(MetarPinDataHolder data, CountDownLatch latch) {
        this.data = data;
        this.latch = latch;
    }

    @Override
    public void onResponse(AlertArray response) {
        data.alerts = response;
        latch.countDown();
    }

    @Override
    public void onError(Error error) {
        // Counting down on error too keeps the waiting thread from blocking forever; alerts then
        // stays null.
        latch.countDown();
    }
}
