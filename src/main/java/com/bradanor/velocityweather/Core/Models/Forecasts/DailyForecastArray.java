/*
 * Named list type of daily forecasts, created by the daily list parsers.
 */
package com.bradanor.velocityweather.Core.Models.Forecasts;

import com.bradanor.velocityweather.Core.Models.APIList;

public class DailyForecastArray extends APIList<DailyForecast> {
}
