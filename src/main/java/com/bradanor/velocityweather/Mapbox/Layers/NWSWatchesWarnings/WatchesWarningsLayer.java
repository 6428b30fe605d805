package com.bradanor.velocityweather.Mapbox.Layers.NWSWatchesWarnings;

import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayer;

/**
 * The areas of the NWS watches and warnings as tiles, shown under the alert polygons of
 * AlertPolygonsLayer. A class of its own so that removing the primary product's tile layer keeps it.
 */
public class WatchesWarningsLayer extends TileProductLayer {
}
