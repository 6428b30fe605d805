/*
 * A list type for AlertPolygon models that adds nothing to APIList.
 */
package com.bradanor.velocityweather.Core.Models.NWS;

import com.bradanor.velocityweather.Core.Models.APIList;

public class AlertPolygonArray extends APIList<AlertPolygon> {
}
