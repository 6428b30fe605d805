/*
 * Shows buoy observations on a Mapbox map as a clustered GeoJSON source drawn by three symbol
 * layers: single buoys, cluster icons and cluster counts. onCreate starts a BuoysLoader, which
 * reports back through onBuoysLoaded; that method stores the list and hands it to a style callback
 * for drawing. The markers map links each source feature to its buoy. It serves as the lookup for
 * selection callouts and as the data the source is rebuilt from when a marker is removed or
 * deselected. style and geoJsonSource are set by addLayersToStyle and used later by selection and
 * by onDestroy, which takes down the layers, the source and the current callout image.
 */
package com.bradanor.velocityweather.Mapbox.Layers.Buoys;

import graphics.ClusterIconFactory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.Buoy;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Map.Layers.Buoys.BuoysLayerContract;
import com.bradanor.velocityweather.Map.Layers.Buoys.BuoysLoader;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.LayerDataStyleLoadedCallback;
import com.bradanor.velocityweather.Mapbox.MapboxLayer;
import com.bradanor.velocityweather.Mapbox.MapboxLayerOptions;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.sybemex.forecastsdk.ui.maps.mapboxpins.LayerStyleLoader;
import com.google.android.gms.measurement.internal.a_2;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import formatting.UnitFormatter;

public final class BuoysLayer extends MapboxLayer implements BuoysLayerContract.LoadBuoysCallback
{

    /**
     * Prefixed to a feature id to name that buoy's callout image in the style; for example,
     * feature "41001" gives "buoy_callout_image_41001".
     */
    private static final String BUOY_CALLOUT_IMAGE_PREFIX = "buoy_callout_image_";
    private static final String BUOY_CLUSTERED_LAYER_ID   = "buoy_clustered_layer";
    private static final String BUOY_COUNT_LAYER_ID       = "buoy_count_layer";
    /**
     * In braces this is a Mapbox token: each feature's icon is the image named by its
     * BUOY_ICON_ID_PROPERTY property, so the source data picks the image per buoy.
     */
    private static final String BUOY_GEOJSON_ICON_ID      = "{BUOY_ICON_ID_PROPERTY}";
    /**
     * Style image id of the count-one icon registered by addLayersToStyle and shown by the cluster
     * layer.
     */
    private static final String BUOY_ICON_ID              = "BUOY_ICON_ID";
    private static final String BUOY_SOURCE_ID            = "buoy_source";
    private static final String BUOY_UNCLUSTERED_LAYER_ID = "buoy_unclustered_layer";

    /**
     * Maps each feature shown in the source to its buoy; the code here only reads, removes from
     * and clears it, and rebuilds the source from its key set.
     */
    public final ConcurrentHashMap<Feature, Buoy> markers;

    public OnBuoyClickListener clickListener;
    public List<Buoy> buoys;

    /**
     * Set by addLayersToStyle; onSelectMarker adds callout images to it and onDestroy removes one.
     */
    public Style style;

    /**
     * Null until addLayersToStyle runs and again after onDestroy; the two rebuild methods do
     * nothing while it is null.
     */
    public GeoJsonSource geoJsonSource;
    /**
     * Feature id of the last selected buoy, which onDestroy uses to name the callout image it
     * removes.
     */
    public String selectedBuoyId;

    public BuoysLayer()
    {
        super();
        this.markers = new ConcurrentHashMap<>();
    }

    /**
     * Registers the icon image, finds or creates the clustered source and adds the three layers
     * through weatherMap. It therefore needs the layer's context, weatherMap, layerType and zIndex
     * already set.
     */
    public static void addLayersToStyle( BuoysLayer buoysLayer, Style style )
    {
        Bitmap buoyIconBitmap = ClusterIconFactory.createIcon( buoysLayer.getContext(), 1 );
        style.addImage(BUOY_ICON_ID, buoyIconBitmap);


        buoysLayer.style = style;
        // An existing source with this id is reused, so a repeated call does not add a second
        // source under the same id.
        GeoJsonSource existingSource = style.getSourceAs( BUOY_SOURCE_ID );
        buoysLayer.geoJsonSource = existingSource;
        if (existingSource == null)
        {
            // Points closer than 50 pixels are merged into clusters up to zoom 14; above that zoom
            // every buoy is drawn on its own.
            buoysLayer.geoJsonSource = new GeoJsonSource(
                      BUOY_SOURCE_ID,
                      new GeoJsonOptions()
                        .withCluster( true )
                        .withClusterMaxZoom( 14 )
                        .withClusterRadius( 50 ));
            style.addSource( buoysLayer.geoJsonSource );
        }

        Layer unClusteredLayer = new SymbolLayer( BUOY_UNCLUSTERED_LAYER_ID, BUOY_SOURCE_ID );
        unClusteredLayer.setProperties(
            PropertyFactory.iconImage( BUOY_GEOJSON_ICON_ID ),
            PropertyFactory.iconSize(1.1f),
            PropertyFactory.iconAnchor( "center" ),
            PropertyFactory.iconIgnorePlacement( true ),
            PropertyFactory.iconAllowOverlap( true ));
        // Cluster icons all show the fixed count-one image; the number itself comes from the count
        // layer.
        SymbolLayer clusteredLayer = new SymbolLayer( BUOY_CLUSTERED_LAYER_ID, BUOY_SOURCE_ID );
        clusteredLayer.setProperties(
            PropertyFactory.iconImage( BUOY_ICON_ID ),
            PropertyFactory.iconAllowOverlap( true ),
            PropertyFactory.iconIgnorePlacement( true ),
            PropertyFactory.iconSize(1.1f)
        );
        // Only features carrying point_count pass this filter, and the clustering source sets that
        // property on cluster features alone.
        clusteredLayer.setFilter( Expression.has( "point_count" ) );
        // point_count is turned into text, so a cluster of 7 buoys is labelled "7". The 0.5, 0.9
        // em offset moves the label right of and below the icon's anchor.
        Layer countLayer = new SymbolLayer( BUOY_COUNT_LAYER_ID, BUOY_SOURCE_ID );
        countLayer.setProperties(
                PropertyFactory.textField( Expression.toString( Expression.get( "point_count" ) ) ),
                PropertyFactory.textSize( 16.0f ),
                PropertyFactory.textOffset( new Float[] { 0.5f, 0.9f } ),
                PropertyFactory.textColor( Color.BLACK ),
                PropertyFactory.textIgnorePlacement( true ),
                PropertyFactory.textAllowOverlap( true ));

        // Weights rise by 0.1 and 0.11 over zIndex, so zIndex 3 gives 3, 3.1 and 3.11, and the
        // count layer gets the largest.
        buoysLayer.weatherMap.addLayer( unClusteredLayer, buoysLayer.layerType, buoysLayer.zIndex );
        buoysLayer.weatherMap.addLayer( clusteredLayer, buoysLayer.layerType, buoysLayer.zIndex + 0.1f );
        buoysLayer.weatherMap.addLayer( countLayer, buoysLayer.layerType, buoysLayer.zIndex + 0.11f );
    }

    /**
     * Returns a read-only view of the loaded list, or an empty list before onBuoysLoaded has run.
     */
    public List<Buoy> getBuoys()
    {
        if (this.buoys != null)
            return Collections.unmodifiableList( this.buoys );
        else
            return Collections.emptyList();
    }

    /**
     * Builds the callout view for one buoy. With a null buoy it keeps the "Buoy" title and "No
     * data" subtitle, and both image views are hidden in every case.
     */
    public View getInfoContents( Context context, Buoy buoy )
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate( R.layout.wm_mapbox_info_window_layout, null );
        TextView titleTv = ( TextView ) view.findViewById( R.id.wm_infoWindow_TextView_title );
        TextView subTitleTv = ( TextView ) view.findViewById( R.id.wm_infoWindow_TextView_subtitle );
        ImageView iconIv = ( ImageView ) view.findViewById( R.id.wm_infoWindow_ImageView_weatherImage );
        ImageView arrowIv = ( ImageView ) view.findViewById( R.id.wm_infoWindow_ImageView_arrowImage );
        titleTv.setText( "Buoy" );
        subTitleTv.setText( "No data" );
        iconIv.setVisibility( View.GONE );
        arrowIv.setVisibility( View.GONE );
        if (buoy != null)
        {
            // Locale.US keeps the decimal point whatever the device locale; for example, 36.7849,
            // -122.398 gives "[36.78, -122.40]".
            String subtitle = "Coordinate "
                                    .concat( String.format(Locale.US, "[%.2f, %.2f]", buoy.coordinate.latitude, buoy.coordinate.longitude ));
            // Each reading is appended on its own line only when present, always in this order.
            // Temperature, wind and wave height pass a source and a target unit to UnitFormatter,
            // while the period and pressure go in as plain values.
            if (buoy.temperature != null)
            {
                StringBuilder builder = a_2.r( subtitle, "\nTemperature " );
                subtitle = UnitFormatter.appendConverted( buoy.temperature, Units.Celsius, Units.Fahrenheit, builder );
            }
            if (buoy.windSpeed != null)
            {
                StringBuilder builder = a_2.r( subtitle, "\nWind " );
                subtitle = UnitFormatter.appendConverted( buoy.windSpeed, Units.MeterPerSecond, Units.MilePerHour, builder );
            }
            if (buoy.waveHeight != null)
            {
                StringBuilder builder = a_2.r( subtitle, "\nWaves height " );
                subtitle = UnitFormatter.appendConverted( buoy.waveHeight, Units.Meter, Units.Foot, builder );
            }
            if (buoy.waveDomPeriod != null)
            {
                StringBuilder builder = a_2.r( subtitle, "\nWawe Dom Period " );
                subtitle = UnitFormatter.appendValue( buoy.waveDomPeriod, builder );
            }
            if (buoy.waterTemperature != null)
            {
                StringBuilder builder = a_2.r( subtitle, "\nWater Temperature " );
                subtitle = UnitFormatter.appendConverted( buoy.waterTemperature, Units.Celsius, Units.Fahrenheit, builder );
            }
            if (buoy.pressure != null)
            {
                StringBuilder builder = a_2.r( subtitle, "\nPressure " );
                subtitle = UnitFormatter.appendValue( buoy.pressure, builder );
            }
            subTitleTv.setText( subtitle );
        }
        return view;
    }

    @Override
    public String getLayerId() {
        // The unclustered layer's id stands for the whole buoy layer.
        return BUOY_UNCLUSTERED_LAYER_ID;
    }

    @Override
    public void onBuoysLoaded( @NonNull List<Buoy> buoys )
    {
        // The list is stored before the style callback, so getBuoys already returns it while the
        // style is pending. A layer removed before its buoys arrived has no map to draw on.
        this.buoys = buoys;
        if (this.getMapboxMap() == null)
        {
            return;
        }
        this.getMapboxMap().getStyle( new LayerDataStyleLoadedCallback( this, buoys, 6 ));
    }

    @Override
    public void onCreate( MapboxLayerOptions options )
    {
        // The options are only type-checked here; none of their values are read.
        Preconditions.checkInstanceOf( options, BuoysLayerOptions.class );
        BuoysLoader loader = new BuoysLoader();

        // The loader reports through onBuoysLoaded or onDataNotAvailable. Since onDataNotAvailable
        // is empty, a load with no data leaves the map unchanged.
        loader.getBuoys( this );
        this.getMapboxMap().getStyle( new LayerStyleLoader( this, 1 ));
    }

    @Override
    public void onDataNotAvailable() {}

    @Override
    public void onDeselectMarker( @NonNull Feature feature )
    {
        // The feature argument is not read; the source is rebuilt from every feature in markers.
        GeoJsonSource source = this.geoJsonSource;

        if (source != null)
        {
            List<Feature> featureList = new ArrayList( markers.keySet() );
            FeatureCollection collection = FeatureCollection.fromFeatures( featureList );
            source.setGeoJson( collection );
        }
    }

    @Override
    public void onDestroy()
    {
        // Layers are removed before the source they draw from, since the map does not drop a
        // source that layers still use.
        WeatherMapbox map = this.weatherMap;
        map.removeLayerWithId( BUOY_UNCLUSTERED_LAYER_ID );
        map.removeLayerWithId( BUOY_CLUSTERED_LAYER_ID );
        map.removeLayerWithId( BUOY_COUNT_LAYER_ID );
        map.removeSourceWithId( BUOY_SOURCE_ID );

        // With these cleared, later deselect or remove calls find no source and leave the map
        // alone.
        this.geoJsonSource = null;
        this.markers.clear();

        // Without the style that addLayersToStyle sets, nothing was drawn. Only the callout image
        // for selectedBuoyId is removed.
        Style style = this.style;
        String bitmapId = BUOY_CALLOUT_IMAGE_PREFIX + selectedBuoyId;

        if (style != null && style.getImage( bitmapId ) != null)
        {
            style.removeImage( bitmapId );
        }
    }

    @Override
    public boolean onSelectMarker( @NonNull Feature feature )
    {
        if (isUseInfoWindow())
        {
            // selectedBuoyId names the callout image of this selection, made now or before.
            selectedBuoyId = feature.id();
            Style style = this.style;
            // Callout images are cached in the style by feature id, so each buoy's view is
            // inflated and rendered once per style.
            String bitmapId = BUOY_CALLOUT_IMAGE_PREFIX + feature.id();
            if (style.getImage(bitmapId) == null)
            {
                // This is a linear search of markers by identifier; if none matches, clickedBuoy
                // stays null and the callout shows "No data".
                Iterator<Buoy> markerIt = markers.values().iterator();
                Buoy clickedBuoy = null;
                while (markerIt.hasNext())
                {
                    Buoy nextBuoy = markerIt.next();
                    if (feature.id().equals(nextBuoy.identifier))
                    {
                        selectedBuoyId = nextBuoy.identifier;
                        clickedBuoy = nextBuoy;
                        break;
                    }
                }
                Bitmap bitmap = MapboxLayer.SymbolGenerator.generate( getInfoContents( getContext(), clickedBuoy ));
                style.addImage( bitmapId, bitmap );
            }

            // A fresh feature keeps only the geometry and id, plus a selected flag and, under
            // "id", the callout image name.
            Feature selectedFeature = Feature.fromGeometry( feature.geometry(), null, feature.id() );
            selectedFeature.addBooleanProperty( "selected", true );
            selectedFeature.addStringProperty( "id", bitmapId );

            this.weatherMap.showInfoWindow( selectedFeature );
        }
        // True is returned even when info windows are off, so every selection counts as handled.
        return true;
    }

    @Override
    public void removeMarkerFromLayer( @NonNull Feature feature )
    {
        // A feature not in markers is ignored. Otherwise the source is redrawn from the remaining
        // features, so three markers become two after one is removed.
        if (markers.containsKey( feature ))
        {
            markers.remove( feature );
            GeoJsonSource geoSource = this.geoJsonSource;

            if (geoSource != null)
            {
                List<Feature> featureList = new ArrayList( markers.keySet() );
                FeatureCollection collection = FeatureCollection.fromFeatures( featureList );
                geoSource.setGeoJson( collection );
            }
        }
    }

    public interface OnBuoyClickListener {
        void onClick(Buoy buoy, boolean selected);
    }

    public void setOnBuoyClickListener( OnBuoyClickListener listener )
    {
        this.clickListener = listener;
    }
}
