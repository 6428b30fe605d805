/*
 * A list of past storm tracks with lookup by name.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIList;

public class TropicalHistoryArray extends APIList<TropicalHistory> {
    /** The history of the storm with this name; null if none. */
    public TropicalHistory getTropicalConeForecast(String name) {
        // Scans in list order; the first history whose name equals the argument exactly is
        // returned, so any later duplicate is never reached.
        for (TropicalHistory history : this) if (history.name.equals(name)) return history;
        return null;
    }
}
