/*
 * A list type for Placemark models that adds nothing to APIList.
 */
package com.bradanor.velocityweather.Core.Models.Miscellaneous;

import com.bradanor.velocityweather.Core.Models.APIList;

public class PlacemarkArray extends APIList<Placemark> {
}
