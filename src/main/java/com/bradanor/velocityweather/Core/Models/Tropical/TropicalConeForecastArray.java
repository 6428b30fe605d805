/*
 * A list of forecast cones with lookup by storm name.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIList;

public class TropicalConeForecastArray extends APIList<TropicalConeForecast> {
    public TropicalConeForecast getTropicalConeForecast(String name) {
        // Scans in list order and returns the first exact, case-sensitive name match, or null.
        for (TropicalConeForecast cone : this) if (cone.name.equals(name)) return cone;
        return null;
    }
}
