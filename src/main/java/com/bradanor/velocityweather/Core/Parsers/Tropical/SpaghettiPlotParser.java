/*
 * Fixes ListParser's factories so it builds a SpaghettiPlotArray with one SpaghettiPlot per object
 * in the data array.
 */
package com.bradanor.velocityweather.Core.Parsers.Tropical;

import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlot;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotArray;
import com.bradanor.velocityweather.Core.Parsers.ListParser;

public class SpaghettiPlotParser extends ListParser<SpaghettiPlot, SpaghettiPlotArray> {
    public SpaghettiPlotParser() {
        super(SpaghettiPlotArray::new, SpaghettiPlot::new);
    }
}
