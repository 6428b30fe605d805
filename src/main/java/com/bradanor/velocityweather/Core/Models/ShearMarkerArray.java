/*
 * A list type for ShearMarker models that adds nothing to APIList.
 */
package com.bradanor.velocityweather.Core.Models;

public class ShearMarkerArray extends APIList<ShearMarker> {
}
