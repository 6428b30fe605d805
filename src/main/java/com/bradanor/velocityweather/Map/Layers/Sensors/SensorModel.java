/*
 * Pairs a station with the observation shown for it; SensorsLayer keeps one per marker to build
 * that marker's info window.
 */
package com.bradanor.velocityweather.Map.Layers.Sensors;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Sensor;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;

/** A station shown on the sensors layer with its latest observation. */
public final class SensorModel {
    public final Sensor station;
    public final Condition condition;

    public SensorModel(Sensor station, Condition condition) {
        this.station = station;
        this.condition = condition;
    }
}
