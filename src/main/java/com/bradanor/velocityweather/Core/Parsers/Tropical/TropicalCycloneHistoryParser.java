/*
 * Fixes ListParser's factories so it builds a TropicalHistoryArray with one TropicalHistory per
 * object in the data array.
 */
package com.bradanor.velocityweather.Core.Parsers.Tropical;

import com.bradanor.velocityweather.Core.Models.Tropical.TropicalHistory;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalHistoryArray;
import com.bradanor.velocityweather.Core.Parsers.ListParser;

public class TropicalCycloneHistoryParser extends ListParser<TropicalHistory, TropicalHistoryArray> {
    public TropicalCycloneHistoryParser() {
        super(TropicalHistoryArray::new, TropicalHistory::new);
    }
}
