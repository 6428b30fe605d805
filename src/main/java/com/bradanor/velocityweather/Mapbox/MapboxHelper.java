/*
 * Converts between latitude/longitude, spherical Mercator meters, tile grid indices and screen
 * pixels, so callers can request WMS imagery that lines up with the visible map. The rounded
 * methods turn the visible corners into tile indices with getTileGridCoords and step the
 * north-east tile by one. They then turn both indices back into corners with getTileCorner, so the
 * area snaps outward to whole tiles. The WMS rect builders fill a MapHelper.WMSMapRect with a
 * screen frame, an image size in pixels and corner coordinates in meters from latLngToMeters. A
 * region that wraps across the 180° meridian is first cut down to one side of it.
 */
package com.bradanor.velocityweather.Mapbox;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;

import com.bradanor.velocityweather.Utilities.MapHelper;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.LatLngQuad;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.Projection;

public final class MapboxHelper
{
	/**
	 * resolutions[z] is the width of one tile at zoom z in Mercator meters, which is the full map
	 * width halved z times. Dividing a meter offset by it gives a tile index. Only indices 0 to 21
	 * exist, which is why the tile methods clamp zoom to that range.
	 */
	public static final double[] resolutions;
	static
	{
		resolutions = new double[ 22 ];
		for ( int i = 0; i <= 21; i++ )
		{
			// Example: i = 1 gives 20037508.34, half the map width, so two tiles span each axis.
			MapboxHelper.resolutions[ i ] = 40075016.68557849 / Math.pow( 2.0, i );
		}
	}

	/**
	 * Forward spherical Mercator. x is the longitude times meters per degree, and y is the
	 * Mercator-stretched latitude in degrees times the same factor. At latitude 0, tan(π/4) = 1
	 * and log 1 = 0, so y is 0; y grows without bound toward the poles.
	 */
	public static PointF latLngToMeters( final LatLng latLng )
	{
		final PointF point = new PointF();
		// meters per degree at the equator
		point.x = (float) ( latLng.getLongitude() * 111319.49067 );
		//noinspection SuspiciousNameCombination
		point.y = (float) ( Math
				.log( Math.tan( ( 90 + latLng.getLatitude() ) * Math.PI / 360.0 ) ) / ( Math.PI / 180.0 )
				* 111319.49067 );
		return point;
	}

	/**
	 * Expands the visible region outward to whole tiles one zoom level finer than zoom. The image
	 * is then requested at tile resolution and placed on screen at the tile edges.
	 */
	public static MapHelper.WMSMapRect getRoundedVisibleWMSMapRect( final Projection projection, final int zoom )
	{
		final MapHelper.WMSMapRect rect = new MapHelper.WMSMapRect();

		// At zoom 21 this gives 22, which the tile methods clamp back to 21.
		final int calculatedZoom = zoom + 1;

		LatLng latLngNE;
		LatLng latLngSW;

		final LatLngBounds visibleRegionBounds = projection.getVisibleRegion().latLngBounds;

		final LatLng lngNE = latLngNE = visibleRegionBounds.getNorthEast();
		final LatLng lngSW = latLngSW = visibleRegionBounds.getSouthWest();

		// A south-west longitude east of the north-east one means the region wraps across the 180°
		// meridian, and the side with more longitude is kept. Example: SW 170 and NE -150 give 30°
		// west of the line against 10° east, so SW becomes -180 and the region becomes -180..-150.
		// The east side is cut at 179.9.
		if ( lngSW.getLongitude() > lngNE.getLongitude() )
		{
			if ( Math.abs( -180 - lngNE.getLongitude() ) > Math.abs( lngSW.getLongitude() - 180 ) )
			{
				latLngSW = new LatLng( lngSW.getLatitude(), -180 );
			}
			else
			{
				latLngNE = new LatLng( lngNE.getLatitude(), 179.9 );
			}

		}

		final Point tile = MapboxHelper.getTileGridCoords( latLngNE.getLatitude(), latLngNE.getLongitude(),
				calculatedZoom );
		// Tile y grows northward here with no flip. Adding one to both indices of the tile holding
		// the north-east corner therefore gives the tile whose south-west corner is the outer
		// north-east edge of the snapped area.
		final Point xtileNE = new Point( tile.x + 1, tile.y + 1 );
		latLngNE = MapboxHelper.getTileCorner( xtileNE.x, xtileNE.y, calculatedZoom );

		final Point ytileSW = MapboxHelper
				.getTileGridCoords( latLngSW.getLatitude(), latLngSW.getLongitude(), calculatedZoom );
		// The south-west corner of its own tile is already the outer south-west edge.
		final Point xtileSW = new Point( ytileSW.x, ytileSW.y );

		latLngSW = MapboxHelper.getTileCorner( xtileSW.x, xtileSW.y, calculatedZoom );

		// On screen y grows downward, so the frame's top comes from the NE point and its bottom
		// from the SW point.
		final PointF pSW = projection.toScreenLocation( latLngSW );
		final PointF pNE = projection.toScreenLocation( latLngNE );

		pSW.x = Math.round( pSW.x );
		pSW.y = Math.round( pSW.y );
		pNE.x = Math.round( pNE.x );
		pNE.y = Math.round( pNE.y );

		rect.frame = new Rect( (int) pSW.x, (int) pNE.y, (int) pNE.x, (int) pSW.y );

		// 256 pixels per tile. Example: a SW tile x of 10 and a NE tile x of 12 give xtileNE.x =
		// 13, so the width is (13 - 10) * 256 = 768.
		rect.imageWidth = ( xtileNE.x - xtileSW.x ) * 256;
		rect.imageHeight = ( xtileNE.y - xtileSW.y ) * 256;

		rect.ne = MapboxHelper.latLngToMeters( latLngNE );
		rect.ne.x = Math.round( rect.ne.x );
		rect.ne.y = Math.round( rect.ne.y );

		rect.sw = MapboxHelper.latLngToMeters( latLngSW );
		rect.sw.x = Math.round( rect.sw.x );
		rect.sw.y = Math.round( rect.sw.y );

		return rect;
	}

	/**
	 * Uses scale 1, so the image size equals the view's measured size in pixels.
	 */
	public static MapHelper.WMSMapRect getVisibleWMSMapRect( final View view, final Projection projection )
	{
		return MapboxHelper.getVisibleWMSMapRect( view, projection, 1.0f );
	}

	/**
	 * Unlike the rounded variant, this keeps the exact bounds from calcVisibleRegion. It uses the
	 * whole view as the frame unless the region wraps the 180° meridian.
	 */
	public static MapHelper.WMSMapRect getVisibleWMSMapRect( final View view, final Projection projection,
			final float scale )
	{
		final MapHelper.WMSMapRect result = new MapHelper.WMSMapRect();

		final LatLngBounds mapRect = MapboxHelper.calcVisibleRegion( view, projection );

		LatLng latLngNE;
		LatLng latLngSW;

		final LatLng lngNE = latLngNE = mapRect.getNorthEast();
		final LatLng lngSW = latLngSW = mapRect.getSouthWest();

		// tile crossed the 180 meridian

		if ( lngSW.getLongitude() > lngNE.getLongitude() )
		{
			// Same side choice as the rounded variant. The kept side fills the frame either from
			// the cut meridian's screen x to the view's right edge, or from the left edge to it.
			if ( (float) Math.abs( -180 - lngNE.getLongitude() ) > (float) Math.abs( lngSW.getLongitude() - 180 ) )
			{
				latLngSW = new LatLng( lngSW.getLatitude(), -180 );
				final PointF pSW = projection.toScreenLocation( latLngSW );
				pSW.x = Math.round( pSW.x );
				pSW.y = Math.round( pSW.y );

				result.frame = new Rect( (int) pSW.x, 0, view.getMeasuredWidth(), view.getMeasuredHeight() );
			}
			else
			{
				latLngNE = new LatLng( lngNE.getLatitude(), 179.9 );
				final PointF pNE = projection.toScreenLocation( latLngNE );
				pNE.x = Math.round( pNE.x );
				pNE.y = Math.round( pNE.y );

				result.frame = new Rect( 0, 0, (int) pNE.x, view.getMeasuredHeight() );
			}

		}
		else
		{
			result.frame = new Rect( 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight() );
		}

		// The image shrinks with scale: a 1080-pixel-wide view at scale 2.0 asks for 540 pixels.
		// The int cast truncates.
		result.imageWidth = (int) ( view.getMeasuredWidth() / scale );
		result.imageHeight = (int) ( view.getMeasuredHeight() / scale );

		result.ne = MapboxHelper.latLngToMeters( latLngNE );
		result.sw = MapboxHelper.latLngToMeters( latLngSW );

		return result;
	}

	/**
	 * Unprojects the four view corners and keeps the min and max latitude and longitude, so a
	 * rotated or tilted camera still gets a box holding all four corners. It reads getWidth and
	 * getHeight, so the view needs to be laid out; a zero-size view collapses every point to one.
	 */
	public static LatLngBounds calcVisibleRegion( final View view, final Projection projection )
	{
		final int screenWidth = view.getWidth();
		final int screenHeight = view.getHeight();

		final PointF center = new PointF( screenWidth / 2, screenHeight / 2 );

		final LatLng latlngCenter = projection.fromScreenLocation( center );

		// Each longitude is shifted by 360 to lie within 180° of the center before comparing, so
		// corners on either side of the 180° meridian compare as neighbours. With a center of 175,
		// a corner at -175 becomes 185.
		final double longitudeMean = latlngCenter.getLongitude();

		final PointF[] points = new PointF[]{ new PointF( screenWidth, 0 ), new PointF( screenWidth, screenHeight ),
				new PointF( 0, screenHeight ) };

		final LatLng latlngTop = projection.fromScreenLocation( new PointF( 0, 0 ) );

		double minLat = latlngTop.getLatitude();
		double minLng = latlngTop.getLongitude();

		// longitudes are kept within 180 degrees of the center longitude
		final double longitudeLimit = longitudeMean + 180;
		if ( minLng > longitudeLimit )
		{
			minLng -= 360;
		}
		else if ( minLng < longitudeMean - 180 )
		{
			minLng += 360;
		}

		double maxLat = minLat;
		double maxLng = minLng;

		LatLng point;
		double pointLat, pointLng;
		// The remaining three corners; the top-left corner already seeded both the min and the
		// max.
		for ( int i = 0; i < 3; i++ )
		{
			point = projection.fromScreenLocation( points[ i ] );

			pointLat = point.getLatitude();

			pointLng = point.getLongitude();

			if ( pointLng > longitudeLimit )
			{
				pointLng -= 360;
			}
			else if ( pointLng < longitudeMean - 180 )
			{
				pointLng += 360;
			}

			// else-if suffices because min never exceeds max.
			if ( pointLat < minLat )
			{
				minLat = pointLat;
			}
			else if ( pointLat > maxLat )
			{
				maxLat = pointLat;
			}

			if ( pointLng < minLng )
			{
				minLng = pointLng;
			}
			else if ( pointLng > maxLng )
			{
				maxLng = pointLng;
			}
		}

		// Wrapped back into -180..180 after the comparison. A box that crossed the meridian ends
		// with west greater than east: min 170 and max 185 become west 170 and east -175.
		if ( minLng < -180 )
		{
			minLng = 360 + minLng;
		}
		else if ( minLng > 180 )
		{
			minLng = minLng - 360;
		}

		if ( maxLng < -180 )
		{
			maxLng = maxLng + 360;
		}
		else if ( maxLng > 180 )
		{
			maxLng = maxLng - 360;
		}

		return LatLngBounds.from( maxLat, maxLng, minLat, minLng );
	}

	/**
	 * Strict overlap test of the far-left and near-right corners of the visible region against
	 * bounds. Edges that only touch count as no overlap, and meridian-wrapping longitudes are
	 * compared as plain numbers.
	 */
	public static boolean transectionRectangles( final VisibleRegion visibleRegion, final LatLngBounds bounds )
	{
		final boolean lngOverlap = visibleRegion.farLeft.getLongitude() < bounds.getNorthEast().getLongitude()
				&& visibleRegion.nearRight.getLongitude() > bounds.getSouthWest().getLongitude();
		final boolean latOverlap = visibleRegion.farLeft.getLatitude() > bounds.getSouthWest().getLatitude()
				&& visibleRegion.nearRight.getLatitude() < bounds.getNorthEast().getLatitude();
		return lngOverlap && latOverlap;
	}

	/**
	 * Inclusive overlap test: rectangles that share only an edge or a corner count as
	 * intersecting.
	 */
	public static boolean intersects( final LatLngBounds rect1, final LatLngBounds rect2 )
	{
		final boolean latIntersect = rect1.getNorthEast().getLatitude() >= rect2.getSouthWest().getLatitude()
				&& rect1.getSouthWest().getLatitude() <= rect2.getNorthEast().getLatitude();
		final boolean lngIntersect = rect1.getNorthEast().getLongitude() >= rect2.getSouthWest().getLongitude()
				&& rect1.getSouthWest().getLongitude() <= rect2.getNorthEast().getLongitude();
		return latIntersect && lngIntersect;
	}

	/**
	 * Distance in meters through android.location.Location.distanceTo; the provider strings are
	 * only labels.
	 */
	public static float distanceBetween( final LatLng latlng1, final LatLng lnglat2 )
	{
		final Location loc1 = new Location( "point 1" );
		loc1.setLatitude( latlng1.getLatitude() );
		loc1.setLongitude( latlng1.getLongitude() );

		final Location loc2 = new Location( "point 2" );
		loc2.setLatitude( lnglat2.getLatitude() );
		loc2.setLongitude( lnglat2.getLongitude() );

		return loc1.distanceTo( loc2 );
	}

	/**
	 * Same tile snapping as getRoundedVisibleWMSMapRect, but at zoom itself, and it returns only
	 * the snapped bounds.
	 */
	public static LatLngBounds getRoundedVisibleRegion( final LatLngBounds visibleRegion, final int zoom )
	{
		final MapHelper.WMSMapRect rect = new MapHelper.WMSMapRect();
		LatLng latLngNE;
		LatLng latLngSW;

		final LatLng lngNE = latLngNE = visibleRegion.getNorthEast();
		final LatLng lngSW = latLngSW = visibleRegion.getSouthWest();

		// tile crossed the 180 meridian

		if ( lngSW.getLongitude() > lngNE.getLongitude() )
		{
			if ( Math.abs( -180 - lngNE.getLongitude() ) > Math.abs( lngSW.getLongitude() - 180 ) )
			{
				latLngSW = new LatLng( lngSW.getLatitude(), -180 );
			}
			else
			{
				latLngNE = new LatLng( lngNE.getLatitude(), 179.9 );
			}
		}

		final Point tile = MapboxHelper.getTileGridCoords( latLngNE.getLatitude(), latLngNE.getLongitude(), zoom );
		final Point xtileNE = new Point( tile.x + 1, tile.y + 1 );
		latLngNE = MapboxHelper.getTileCorner( xtileNE.x, xtileNE.y, zoom );

		final Point ytileSW = MapboxHelper.getTileGridCoords( latLngSW.getLatitude(), latLngSW.getLongitude(), zoom );
		final Point xtileSW = new Point( ytileSW.x, ytileSW.y );

		latLngSW = MapboxHelper.getTileCorner( xtileSW.x, xtileSW.y, zoom );

		return LatLngBounds.from( latLngNE.getLatitude(), latLngNE.getLongitude(), latLngSW.getLatitude(),
				latLngSW.getLongitude() );
	}

	/**
	 * Projects to Mercator meters, moves the origin from the map center to its south-west corner,
	 * and divides by the tile width. Example: longitude 0 at zoom 1 gives (0 + 20037508.34) /
	 * 20037508.34 = 1, the eastern of two columns.
	 */
	public static Point getTileGridCoords( final double lat, final double lng, int zoom )
	{
		// Returns tile number that contains given WGS84 point at given zoom level
		if ( zoom < 0 )
		{
			zoom = 0;
		}
		else if ( zoom > 21 )
		{
			zoom = 21;
		}

		double mx = lng * 20037508.342789244 / 180.0;
		double my = Math.log( Math.tan( ( 90 + lat ) * Math.PI / 360.0 ) ) / ( Math.PI / 180.0 );
		my = my * 20037508.342789244 / 180.0;

		// Passing through PointF rounds the meters to float precision before the division.
		final PointF point = new PointF( (float) mx, (float) my );

		mx = point.x;
		my = point.y;

		final double res = MapboxHelper.resolutions[ zoom ];

		final PointF pointPixels = new PointF();

		pointPixels.x = (float) ( ( mx + 20037508.342789244 ) / res );
		pointPixels.y = (float) ( ( my + 20037508.342789244 ) / res );

		// The int cast truncates toward zero, which acts as a floor for the non-negative offsets
		// inside the map.
		return new Point( (int) pointPixels.x, (int) pointPixels.y );
	}

	/**
	 * Inverse of getTileGridCoords for a tile's south-west corner: tile index times tile width,
	 * minus half the map width, then back to degrees. mx and my take tile indices here. Example:
	 * tile (1, 1) at zoom 1 gives meters (0, 0), which is lat 0, lng 0.
	 */
	public static LatLng getTileCorner( double mx, double my, int zoom )
	{
		if ( zoom < 0 )
		{
			zoom = 0;
		}
		else if ( zoom > 21 )
		{
			zoom = 21;
		}

		final double res = MapboxHelper.resolutions[ zoom ];
		mx *= res;
		mx -= 20037508.342789244;
		my *= res;
		my -= 20037508.342789244;

		final PointF point = new PointF( (float) mx, (float) my );

		return MapboxHelper.metersToLatLng( point.x, point.y );
	}

	/**
	 * Inverts the projection of latLngToMeters: meters become degrees, and latitude goes through
	 * the inverse Mercator 2·atan(e^y) − π/2. Meters (0, 0) give lat 0, lng 0.
	 */
	public static LatLng metersToLatLng( final double mx, final double my )
	{
		// Converts XY point from Spherical Mercator EPSG:900913 to lat/lon in WGS84 Datum
		final double lon = mx / 20037508.342789244 * 180.0;
		double lat = my / 20037508.342789244 * 180.0;

		lat = 180.0 / Math.PI * ( 2.0 * Math.atan( Math.exp( lat * Math.PI / 180.0 ) ) - Math.PI / 2 );
		//noinspection SuspiciousNameCombination
		return new LatLng( lat, lon );
	}

	/**
	 * Builds the four corners of the meter rectangle, taking the top edge from ne.y and the bottom
	 * from sw.y. They are passed in the top-left, top-right, bottom-right, bottom-left order that
	 * LatLngQuad takes.
	 */
	public static LatLngQuad getQuad( final MapHelper.WMSMapRect rect )
	{
		final LatLng latLngTopRight = MapboxHelper.metersToLatLng( rect.ne.x, rect.ne.y );
		final LatLng latLngTopLeft = MapboxHelper.metersToLatLng( rect.sw.x, rect.ne.y );
		final LatLng latLngBottomLeft = MapboxHelper.metersToLatLng( rect.sw.x, rect.sw.y );
		final LatLng latLngBottomRight = MapboxHelper.metersToLatLng( rect.ne.x, rect.sw.y );
		return new LatLngQuad( latLngTopLeft, latLngTopRight, latLngBottomRight, latLngBottomLeft );
	}
}
