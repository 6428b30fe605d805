/*
 * Gathers the results of three callbacks that run on other threads. The fields are volatile, so a
 * value written by a callback is visible to the thread that reads them after the latch opens.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;

import java.util.List;

/** The parts of a METAR pin's data as its three requests answer; a failed one leaves its part null. */
public class MetarPinDataHolder {
    public volatile Placemark placemark;
    public volatile Condition condition;
    public volatile List<Alert> alerts;
}
