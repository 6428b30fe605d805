/*
 * Fixes ListParser's factories so it builds a TropicalConeForecastArray with one
 * TropicalConeForecast per object in the data array.
 */
package com.bradanor.velocityweather.Core.Parsers.Tropical;

import com.bradanor.velocityweather.Core.Models.Tropical.TropicalConeForecast;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalConeForecastArray;
import com.bradanor.velocityweather.Core.Parsers.ListParser;

public class TropicalCycloneConeParser extends ListParser<TropicalConeForecast, TropicalConeForecastArray> {
    public TropicalCycloneConeParser() {
        super(TropicalConeForecastArray::new, TropicalConeForecast::new);
    }
}
