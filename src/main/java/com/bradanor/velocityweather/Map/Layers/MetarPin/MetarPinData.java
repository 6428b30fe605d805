/*
 * Carries a pin's data to the layer. The placemark and condition are fixed at construction, while
 * the alerts may be set later.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;

import java.util.List;

/** What a METAR pin shows: the place, the nearest observation and the alerts in force there. */
public class MetarPinData {
    private final Placemark placemark;
    private final Condition condition;
    private List<Alert> alerts;

    public MetarPinData(Placemark placemark, Condition condition) {
        this.placemark = placemark;
        this.condition = condition;
    }

    public Placemark getPlacemark() {
        return placemark;
    }

    public Condition getCondition() {
        return condition;
    }

    /**
     * Returns null until setAlerts has been called.
     */
    public List<Alert> getAlerts() {
        return alerts;
    }

    /**
     * Keeps the list as given, without copying it, so later changes the caller makes to that list
     * show here.
     */
    public void setAlerts(List<Alert> alerts) {
        this.alerts = alerts;
    }
}
