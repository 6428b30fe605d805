/*
 * A list type for SpaghettiPlot models that adds nothing to APIList.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIList;

public class SpaghettiPlotArray extends APIList<SpaghettiPlot> {
}
