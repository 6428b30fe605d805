/*
 * Converts between spherical-mercator tile units and latitude/longitude, passing through meters
 * with the origin at the map centre. Zoom is clamped to 0..21 and selects a meters-per-unit value
 * from resolutions.
 */
package app.tilecache;

import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.GlobalMercatorLatLon;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager.GlobalMercatorPoint;

public abstract class TileMath {

    private static final int MAX_SUPPORTED_ZOOM = 21;

    /**
     * Half the circumference of the earth in spherical mercator meters.
     **/
    private static final double originShift = 2.0037508342789244E07;

    /**
     * One degree in radians.
     **/
    private static final double OneDegreeRad = 0.017453292519943295;

    /**
     * Earth circumference over 2^zoom: zoom 0 is about 40,075,016.69 m, and zoom 1 equals
     * originShift.
     */
    public static final double[] resolutions = new double[MAX_SUPPORTED_ZOOM + 1];
    static {
        for (int zoom = 0; zoom <= MAX_SUPPORTED_ZOOM; zoom++) {
            resolutions[zoom] = (2.0 * Math.PI * 6378137.0) / (double)(1 << zoom);
        }
    }

    public static GlobalMercatorLatLon tileToLatLon(final double tx, final double ty, final int zoom) {
        final int constrainedZoom = constrainZoom(zoom);
        final double res = resolutions[constrainedZoom];
        // Shifts units so the map centre is at 0 meters; at zoom 0, tx 0.5 gives 0 m and longitude
        // 0.
        final GlobalMercatorPoint meters = new GlobalMercatorPoint(tx * res - originShift, ty * res - originShift);
        final double lat;
        final double lon;

        lon = (meters.x / originShift) * 180.0;
        // Inverse mercator with radius originShift/π; ty 0 gives meters.y = -originShift and about
        // -85.05°, so ty grows northward.
        lat = 180.0 / Math.PI * (2 * Math.atan( Math.exp( (meters.y / originShift) * 180.0 * Math.PI / 180.0 ) ) - Math.PI/2.0);

        return new GlobalMercatorLatLon(lat, lon);
    }

    public static GlobalMercatorPoint latLonToPoint(final double lat, final double lon, final int zoom) {
        final int constrainedZoom = constrainZoom(zoom);
        final GlobalMercatorPoint meters = meterCoordinates(lon, lat);
        final GlobalMercatorPoint pixels;

        final double res = resolutions[constrainedZoom];

        // Inverse of tileToLatLon: meters are shifted so the south-west corner is 0, then divided
        // by the zoom's resolution.
        pixels = new GlobalMercatorPoint((meters.x + originShift) / res,
                (meters.y + originShift) / res);
        return new GlobalMercatorPoint(pixels.x, pixels.y);
    }

    private static int constrainZoom(final int zoom) {
        return (zoom < 0) ? 0 : ((zoom > MAX_SUPPORTED_ZOOM) ? MAX_SUPPORTED_ZOOM : zoom);
    }

    private static GlobalMercatorPoint meterCoordinates(final double lon, final double lat) {
        double mx = lon * originShift / 180.0;
        // Mercator y in degrees via ln(tan(45° + lat/2)); at lat -90 the tangent is 0 and the log
        // is negative infinity.
        double my = Math.log( Math.tan((90.0 + lat) * Math.PI / 360.0 )) / OneDegreeRad;
        my = my * originShift / 180.0;
        return new GlobalMercatorPoint( mx, my );
    }
}
