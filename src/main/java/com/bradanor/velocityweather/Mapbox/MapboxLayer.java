/*
 * Base class for a map layer: subclasses supply onCreate, onDestroy and a layer id, and override
 * the empty hooks for clicks, selection, opacity, camera changes and point queries. load or
 * loadForWidget copies the options and moves the layer from INITIALIZING to CREATED. unload moves
 * it to DESTROYED, clears the selection, calls onDestroy and drops the map references, and it
 * throws if called twice. Selection holds at most one Feature. onMapClick looks up features drawn
 * under the tap for this layer's id and routes the result through notifySelectMarker or
 * notifyDeselectMarker, which fire the hooks.
 */
package com.bradanor.velocityweather.Mapbox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Map.PointQuery.PointQueryContract;
import com.bradanor.velocityweather.Utilities.Log;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class MapboxLayer
{
	static final int CREATED       = 1;
	static final int DESTROYED     = 2;
	static final int INITIALIZING  = 0;
	public static final int MIN_ZINDEX = 0;
	public static final int MAX_ZINDEX = 1000;
	public static final String LAYER_ID_PROPERTY = "LAYER_ID_PROPERTY";
	public static final String FEATURE_ID_PROPERTY = "id";
	public static final String SYMBOL_ID_PROPERTY = "symbol_id";
	public static final String SELECTED_PROPERTY = "selected";

	/**
	 * Only load, loadForWidget and unload change this, and only unload reads it.
	 */
	int mState = MapboxLayer.INITIALIZING;

	private Context       context;
	private MapboxMap mapboxMap;

	protected HashMap<String, View>          viewMap;
	protected WeatherMapbox weatherMap;

	protected MapboxLayerType layerType;
	/**
	 * Defaults that hold until load or loadForWidget copies the values from the options.
	 */
	protected float      zIndex     = 0.5f;
	private   float      opacity    = 1.0f;
	private boolean mUseInfoWindow = false;
	/**
	 * The single selected feature, or null. selectMarker and deselectMarker change it without
	 * hooks, while notifySelectMarker and notifyDeselectMarker also call onSelectMarker and
	 * onDeselectMarker.
	 */
	@Nullable
	private Feature selectedMarker   = null;
	private List<Feature> markers    = new ArrayList<>();

	public MapboxLayer()
	{

	}

	// region required methods

	public abstract void onCreate( final MapboxLayerOptions options );

	public abstract void onDestroy();

	@SuppressWarnings( "WeakerAccess" )
	public abstract String getLayerId();
	// endregion

	// region Initialization

	public void load( final Context context, final WeatherMapbox weatherMap,
					  final MapboxLayerOptions options )
	{
		Log.v( "load" );

		// mapboxMap is taken from weatherMap, so weatherMap must already hold its map. The options
		// are copied before onCreate so a subclass can read them there, and CREATED is set only
		// after onCreate returns.
		this.context = context;
		this.weatherMap = weatherMap;
		this.mapboxMap = weatherMap.map;
		this.zIndex = options.getZIndex();
		this.opacity = options.getOpacity();
		this.layerType = options.getLayerType();

		this.onCreate( options );
		this.mState = MapboxLayer.CREATED;
	}

	/**
	 * No WeatherMapbox is given, so weatherMap and mapboxMap stay null: the camera helpers do
	 * nothing and getMapLayersOpacity returns 1. The subclass reports completion through the
	 * callback.
	 */
	public void loadForWidget(final Context context,
							  final MapboxLayerOptions options, final OnLayerLoadedCallback onLayerLoadedCallback )
	{
		this.context = context;
		this.zIndex = options.getZIndex();
		this.opacity = options.getOpacity();
		this.layerType = options.getLayerType();

		this.onCreateForWidget(options, onLayerLoadedCallback);
		this.mState = MapboxLayer.CREATED;
	}

	public void onCreateForWidget(MapboxLayerOptions options, OnLayerLoadedCallback onLayerLoadedCallback)
	{
	}

	/**
	 * DESTROYED is set before teardown, so a second call throws even if onDestroy failed. The
	 * selected marker is deselected through its hook while the map references are still set, and
	 * they are cleared only after onDestroy.
	 */
	public void unload()
	{
		Log.v( "unload" );

		if ( this.mState == MapboxLayer.DESTROYED )
		{
			throw new RuntimeException( "You can't remove layer again." );
		}
		this.mState = DESTROYED;
		this.notifyDeselectMarker();
		this.onDestroy();
		this.mapboxMap = null;
		this.context = null;
		this.weatherMap = null;
	}

	public void refresh()
	{
		Log.v( "refresh" );
		this.onRefresh();
	}

	public void onRefresh()
	{

	}

	// endregion

	// region public methods

	public Polyline addPolyline(PolylineOptions options) {
		return mapboxMap.addPolyline(options);
	}

	/**
	 * The owning map's opacity, or 1 when no WeatherMapbox is set, as after unload or in widget
	 * mode.
	 */
	public float getMapLayersOpacity()
	{
		if ( this.weatherMap != null )
		{
			return this.weatherMap.layersOpacity;
		}
		else
		{
			return 1f;
		}
	}

	public boolean isContainsMarker( Feature marker )
	{
		return this.markers.contains( marker );
	}

	public Context getContext()
	{
		return this.context;
	}

	/**
	 * The camera zoom is truncated and the helper adds one, so zoom 5.8 gives tiles at level 6.
	 */
	public MapHelper.WMSMapRect getAlignedWMSMapRect()
	{
		return MapboxHelper.getRoundedVisibleWMSMapRect( getProjection(), (int) getCameraPosition().zoom );
	}

	/**
	 * Same truncation but no added level, so zoom 5.8 gives tiles at level 5.
	 */
	public LatLngBounds getAlignedVisibleRegion()
	{
		return MapboxHelper.getRoundedVisibleRegion( this.getVisibleRegionBounds(), (int) getCameraPosition().zoom );
	}

	public CameraPosition getCameraPosition()
	{
		return mapboxMap.getCameraPosition();
	}

	/**
	 * The camera helpers forward to the WeatherMapbox and do nothing when it is null.
	 */
	public void animateCamera( CameraUpdate cameraUpdate )
	{
		if ( weatherMap != null )
		{
			weatherMap.animateCamera( cameraUpdate );
		}
	}

	public void moveCamera( LatLng latLng, float zoom )
	{
		if ( weatherMap != null )
		{
			weatherMap.moveCamera( latLng, zoom );
		}
	}

	public void animateCamera( LatLng latLng, float zoom )
	{
		if ( this.weatherMap != null )
		{
			this.weatherMap.animateCamera( latLng, zoom );
		}
	}

	public void moveCamera( CameraUpdate cameraUpdate )
	{
		if ( this.weatherMap != null )
		{
			this.weatherMap.moveCamera( cameraUpdate );
		}
	}

	public void animateCamera( CameraUpdate cameraUpdate, int durationMs, MapboxMap.CancelableCallback cancelableCallback )
	{
		if ( this.weatherMap != null )
		{
			this.weatherMap.animateCamera( cameraUpdate, durationMs, cancelableCallback );
		}
	}


	/**
	 * Only features drawn in the style layer named by getLayerId at the given screen point.
	 */
	public List<Feature> getFeaturesForPoint(PointF pointF) {
		return mapboxMap.queryRenderedFeatures(pointF,
				getLayerId());
	}

	public void setUseInfoWindow( boolean useInfoWindow ) {
		mUseInfoWindow = useInfoWindow;
	}

	public boolean isUseInfoWindow()
	{
		return mUseInfoWindow;
	}

	public void onInfoWindowClick(Feature marker, PointF tappedPoint, PointF symbolPosition)
	{
		// redefine this
	}

	/**
	 * Sets the selection without calling onSelectMarker or the previous marker's deselect hook.
	 */
	public void selectMarker( @NonNull Feature marker )
	{
		Log.v( "selectMarker" );
		this.selectedMarker = marker;
	}

	/**
	 * Clears the selection without calling onDeselectMarker; notifyDeselectMarker runs the hook.
	 */
	public void deselectMarker()
	{
		Log.v( "deselectMarker" );
		if ( this.hasSelectedMarker() )
		{
			this.selectedMarker = null;
		}
	}

	public void removeMarkerFromLayer( @NonNull Feature feature ) {

	}

	/**
	 * A selected marker is deselected through the hook before the subclass removes it, so
	 * onDeselectMarker still receives it.
	 */
	public void removeMarker( @NonNull Feature marker )
	{
		if ( this.isMarkerSelected( marker ) )
		{
			this.notifyDeselectMarker();
		}

		this.removeMarkerFromLayer( marker );
		this.markers.remove( marker );
	}

	/**
	 * Compares with equals, so a different Feature instance with equal content counts as selected.
	 */
	public boolean isMarkerSelected( @NonNull Feature marker )
	{
		final Feature selectedMarker = this.getSelectedMarker();
		return selectedMarker != null && selectedMarker.equals( marker );
	}

	public void onDeselectMarker( @NonNull Feature marker )
	{
	}

	public void onMarkerDragEnd( Symbol marker )
	{

	}

	public void onSelectPolygon( Polygon polygon )
	{

	}

	public void onSelectPolyline( Polyline polyline )
	{

	}

	public boolean onSelectMarker( @NonNull Feature marker )
	{
		return false;
	}

	public boolean onSelectMarker( @NonNull Symbol marker )
	{
		return false;
	}

	public boolean hasSelectedMarker()
	{
		return this.selectedMarker != null;
	}

	// endregion

	// region setter / getter

	public @Nullable Feature getSelectedMarker()
	{
		return this.selectedMarker;
	}

	public
	MapboxLayerType getLayerType()
	{
		return this.layerType;
	}

	/**
	 * Clamps to 0..1 before the hook runs: 1.4 becomes 1.0 and -0.2 becomes 0.0.
	 */
	public void setOpacity( final @FloatRange( from = 0.0, to = 1.0 ) float opacity )
	{
		this.opacity = Math.max( 0.0f, Math.min( 1.0f, opacity ) );
		this.onUpdateOpacity();
	}

	/**
	 * Runs the hook without changing the value.
	 */
	public void updateOpacity()
	{
		this.onUpdateOpacity();
	}

	public float getZIndex()
	{
		return this.zIndex;
	}

	public float getOpacity()
	{
		return this.opacity;
	}

	public Projection getProjection()
	{
		return mapboxMap.getProjection();
	}

	public LatLngBounds getVisibleRegionBounds() {
		return getVisibleRegion().latLngBounds;
	}

	public VisibleRegion getVisibleRegion() {
		return getProjection().getVisibleRegion();
	}

	public MapboxMap getMapboxMap() {
		return mapboxMap;
	}

	public void onUpdateOpacity()
	{
	}


	/**
	 * Renders a view into a bitmap. The view is measured with no size limit, laid out at that
	 * size, and drawn onto a transparent ARGB_8888 bitmap. A view that measures to zero width or
	 * height makes createBitmap throw.
	 */
	public static class SymbolGenerator {

		@SuppressWarnings("UnnecessaryLocalVariable")
		@NonNull
		public static Bitmap generate(@NonNull View view) {
			int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			view.measure(measureSpec, measureSpec);

			int measuredWidth = view.getMeasuredWidth();
			int measuredHeight = view.getMeasuredHeight();

			view.layout(0, 0, measuredWidth, measuredHeight);
			Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.TRANSPARENT);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
			return bitmap;
		}
	}

	// endregion

	public boolean onTouch( View view, MotionEvent motionEvent )
	{
		return false;
	}

	public boolean onMapLongClick( LatLng point )
	{
		return false;
	}

	/**
	 * Converts the tapped coordinate back to a screen point, selects the first feature found
	 * there, and returns what onSelectMarker returns. A tap on nothing clears the selection and
	 * returns false.
	 */
	public boolean onMapClick( LatLng point )
	{

		List<Feature> features = getFeaturesForPoint(mapboxMap.getProjection()
				.toScreenLocation(point));
		if (!features.isEmpty()) {
			return this.notifySelectMarker(features.get(0));

		} else {
			this.notifyDeselectMarker();
		}
		return false;
	}

	/**
	 * The hook runs before the field is cleared, so onDeselectMarker receives the marker being
	 * deselected.
	 */
	public void notifyDeselectMarker()
	{
		if ( this.hasSelectedMarker() )
		{
			this.onDeselectMarker( this.selectedMarker );
			this.selectedMarker = null;
		}
	}

	/**
	 * Reselecting the current marker skips the deselect hook but still calls onSelectMarker again.
	 */
	public boolean notifySelectMarker( @NonNull Feature marker )
	{
		// Another marker selected before is deselected first.
		if ( !this.isMarkerSelected( marker ) )
		{
			this.notifyDeselectMarker();
		}
		this.selectedMarker = marker;
		return this.onSelectMarker( marker );
	}

	public void onCameraChange( CameraPosition position, Projection projection )
	{
	}

	/**
	 * Default answer: this layer has no point data, reported at once.
	 */
	public void getPointQuery( @NonNull LatLng latLng, @NonNull PointQueryContract.Callback presenter )
	{
		presenter.onDataNotAvailable();
	}

	/**
	 * The system display density, for example 2.0 on a screen with twice the baseline pixel
	 * density.
	 */
	public float getScale()
	{
		return Resources.getSystem().getDisplayMetrics().density;
	}
}
