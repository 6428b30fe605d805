package com.bradanor.velocityweather.Map.PointQuery;

/** The point queries of a weather map; WeatherMapbox makes one as it starts and asks nothing of it. */
public class WeatherMapPointQuery {
}
