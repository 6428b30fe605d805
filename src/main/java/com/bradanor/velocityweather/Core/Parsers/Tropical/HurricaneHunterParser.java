/*
 * Fixes ListParser's factories so it builds a HurricaneHunterArray with one HurricaneHunter per
 * object in the data array.
 */
package com.bradanor.velocityweather.Core.Parsers.Tropical;

import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunter;
import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunterArray;
import com.bradanor.velocityweather.Core.Parsers.ListParser;

public class HurricaneHunterParser extends ListParser<HurricaneHunter, HurricaneHunterArray> {
    public HurricaneHunterParser() {
        super(HurricaneHunterArray::new, HurricaneHunter::new);
    }
}
