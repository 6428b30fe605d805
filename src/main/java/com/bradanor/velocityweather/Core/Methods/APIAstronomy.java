/*
 * Builds the sun-event and moon-phase requests, each parsed as a single object.
 */
package com.bradanor.velocityweather.Core.Methods;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.Astronomy.MoonPhase;
import com.bradanor.velocityweather.Core.Models.Astronomy.SunEvents;
import com.bradanor.velocityweather.Core.Parsers.ObjectParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Utilities.JsonHelper;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class APIAstronomy {
    /** Sunrise and sunset at a place on the UTC day of date. */
    public TextProductRequest<SunEvents> getSunEvents(Date date, LatLng coordinate) {
        // The date parameter is cut to the first ten characters of the formatted time, the date
        // part, while the moon request below sends the full time.
        return new TextProductRequest<>("reports/astronomy/sun.json", new APIParameters("date", JsonHelper.format(date).substring(0, 10))
                .put("lat", coordinate.latitude).put("lon", coordinate.longitude), new ObjectParser<>(SunEvents::new));
    }

    public TextProductRequest<MoonPhase> getMoonPhase(Date date) {
        return new TextProductRequest<>("reports/astronomy/moon.json", new APIParameters("time", JsonHelper.format(date)), new ObjectParser<>(MoonPhase::new));
    }
}
