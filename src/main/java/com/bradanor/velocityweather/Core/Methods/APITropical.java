/*
 * Builds the tropical requests. Hurricane hunters and spaghetti plots use dedicated parsers with a
 * max_age parameter, while cyclones use their own request class.
 */
package com.bradanor.velocityweather.Core.Methods;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunterArray;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotArray;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCycloneArray;
import com.bradanor.velocityweather.Core.Parsers.Tropical.HurricaneHunterParser;
import com.bradanor.velocityweather.Core.Parsers.Tropical.SpaghettiPlotParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.Requests.TropicalCyclonesRequest;

/** Tropical products of the US basins, each limited to the last maxAge hours. */
public class APITropical {
    public TextProductRequest<HurricaneHunterArray> getUSHurricaneHunters(int maxAge) {
        // maxAge is sent as max_age, just as in getUSSpaghettiPlots.
        return new TextProductRequest<>("reports/tropical/hurricane-hunters.json", new APIParameters("max_age", maxAge), new HurricaneHunterParser());
    }

    public TextProductRequest<SpaghettiPlotArray> getUSSpaghettiPlots(int maxAge) {
        return new TextProductRequest<>("reports/tropical/spaghetti.json", new APIParameters("max_age", maxAge), new SpaghettiPlotParser());
    }

    public TextProductRequest<TropicalCycloneArray> getUSTropicalCyclones(int maxAge) {
        // Here maxAge goes to the request's constructor rather than into an APIParameters object.
        return new TropicalCyclonesRequest(maxAge);
    }
}
