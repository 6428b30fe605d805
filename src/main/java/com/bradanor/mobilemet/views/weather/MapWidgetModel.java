/*
 * Model for map widgets that fills the shared RemoteViews with the place name, the first weather
 * alert and a map image, then pushes them through AppWidgetManager. The image comes from a stored
 * bitmap path when one loads. Otherwise showMap shows the cached bitmap, runs app startup if
 * needed, requests radar layers, and takeSnapshot renders the map with a style chosen from the
 * color scheme. The size value 0, 1 or 2 selects the small, midi or big config activity, the
 * bitmap name suffix and the snapshot dimensions.
 */
package com.bradanor.mobilemet.views.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.widgets.BigMapWidgetConfigActivity;
import com.bradanor.mobilemet.activities.widgets.MidiMapWidgetConfigActivity;
import com.bradanor.mobilemet.activities.widgets.SmallMapWidgetConfigActivity;
import com.bradanor.mobilemet.activities.widgets.WidgetConfigActivity;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.intro.activities.LandingPageActivity;
import com.bradanor.mobilemet.modules.intro.controllers.StartupController;
import com.bradanor.mobilemet.utils.images.BitmapUtils;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureTileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureTileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.sybemex.forecastsdk.models.BSWeatherLocationModel;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.snapshotter.MapSnapshotter;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.Collections;
import java.util.List;

public class MapWidgetModel extends ForecastWidgetModel {

    /**
     * Set by updateBitmapPath when ForecastWidget handles a location broadcast; if it is empty or
     * the file does not load, updateWeatherView falls back to showMap.
     */
    public String bitmapPath;

    /** Setting: the server of the snapshot styles (<host>/styles/<dark|light|satellite>/style.json). */
    public static String STYLE_HOST = "https://cdnmaps.velocityweather.com";

    public MapWidgetModel(final Context context, int widgetID, RemoteViews rv, int size) {
        this.widgetID = widgetID;
        remoteViews = rv;
        this.size = size;

        // location stays null when nothing was stored for this widget, and then the default
        // strings are applied (empty for maps).
        loadedFromPref = loadLocationForWidgetID(context);

        if (location == null) {
            setDefaultStrings();
        }
    }

    /**
     * Each call pushes the views immediately, so updateWeatherView's first step already updates
     * the widget.
     */
    @Override
    public void clearError(Context context) {
        remoteViews.setViewVisibility(R.id.weatherLayout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.widgetError, View.INVISIBLE);
        remoteViews.setTextViewText(R.id.widgetError, "");

        notifyWidgetOfUpdate(context);
    }

    @Override
    public void displayError(Context context, final String error) {

        remoteViews.setViewVisibility(R.id.weatherLayout, View.INVISIBLE);
        remoteViews.setViewVisibility(R.id.widgetError, View.VISIBLE);

        remoteViews.setTextViewText(R.id.placeName, "Error");
        remoteViews.setTextViewText(R.id.widgetError, error);

        notifyWidgetOfUpdate(context);


    }

    @Override
    public int deepLinkType() {
        return 0;
    }

    @Override
    public boolean isEmptyData() {
        return false;
    }

    @Override
    public TabController.TabType tab() {
        return TabController.TabType.STD_MAP;
    }

    @Override
    public void updateWeatherView(final Context context) {

        //clear error if any
        clearError(context);

        updatePlaceName();

        // Only the first alert is shown; tapping it opens the map tab through getPendingMapIntent.
        if (location.getAlerts() == null || location.getAlerts().isEmpty()) {
            remoteViews.setViewVisibility(R.id.alertView, View.INVISIBLE);
        } else {
            Alert alert = location.getAlerts().get(0);

            remoteViews.setTextViewText(R.id.alertText, alert.type);

            remoteViews.setViewVisibility(R.id.alertView, View.VISIBLE);
            remoteViews.setOnClickPendingIntent(R.id.alertView, getPendingMapIntent(context));
        }


        if (location != null) {
            // TextUtils.isEmpty treats both null and "" as no stored path.
            if (TextUtils.isEmpty(bitmapPath)) {
                showMap(context);
            } else {
                // A path that no longer loads also falls back to showMap.
                Bitmap bitmap = BitmapUtils.load(bitmapPath);

                if (bitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.map, bitmap);
                    notifyWidgetOfUpdate(context);
                } else {
                    showMap(context);
                }
            }

            Log.e("okh", "updateMap path " + bitmapPath);
        }
    }

    @Override
    public List<BSWeatherLocationModel.BSWeatherType> weatherType() {
        return Collections.singletonList(BSWeatherLocationModel.BSWeatherType.ALERTS);
    }

    @Override
    public void setDefaultStrings() {

    }

    @Override
    public Class<?> configClass() {

        // Any size other than 0 or 1 yields the big config activity.
        if (size == 0) {
            return SmallMapWidgetConfigActivity.class;
        } else if (size == 1) {
            return MidiMapWidgetConfigActivity.class;
        } else {
            return BigMapWidgetConfigActivity.class;
        }
    }

    @Override
    public void updatePlaceName() {
        String res = "";
        res = res + location.getActualName();
        remoteViews.setTextViewText(R.id.placeName, res);
    }

    public void updateBitmapPath(String bitmapPath) {
        this.bitmapPath = bitmapPath;
    }


    @Override
    public void updateColorScheme(Context context, int colorScheme) {
        // AUTO resolves to WHITE by day and BLUE at night; SATELLITE is kept, and every other
        // value, BLUE included, becomes BLUE. For example, AUTO in night mode stores BLUE. After
        // this call colorScheme holds SATELLITE, WHITE or BLUE.
        boolean isNightMode = WidgetConfigActivity.isNightMode(context);

        if (colorScheme == WidgetConfigActivity.WIDGET_CONFIG_COLOR_SCHEME_SATELLITE) {
            this.colorScheme = WidgetConfigActivity.WIDGET_CONFIG_COLOR_SCHEME_SATELLITE;
        } else if (colorScheme == WidgetConfigActivity.WIDGET_CONFIG_COLOR_SCHEME_WHITE || (colorScheme == WidgetConfigActivity.WIDGET_CONFIG_COLOR_SCHEME_AUTO && !isNightMode)) {
            this.colorScheme = WidgetConfigActivity.WIDGET_CONFIG_COLOR_SCHEME_WHITE;
        } else {
            this.colorScheme = WidgetConfigActivity.WIDGET_CONFIG_COLOR_SCHEME_BLUE;
        }
    }

    @Override
    public void notifyWidgetOfUpdate(final Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(widgetID, remoteViews);
    }


    public final void showMap(Context context) {

        // The suffix follows size: 2 gives big, 1 gives midi and any other value gives small, so
        // each widget size has its own cached image.
        String name = BitmapUtils.generateUniqueName(context, widgetID, isDefLocation, placeID, size == 2 ? "big" : size == 1 ? "midi" : "small");
        Bitmap bitmap = BitmapUtils.load(name);

        // A cached image is shown while a new snapshot is prepared; with none, the map view keeps
        // whatever it already had.
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(R.id.map, bitmap);
        }


        // When the landing page has already been launched, startup is skipped and layers are
        // requested directly; otherwise MapStartupListener.startupCompleted calls addRadarLayers
        // once startup finishes.
        if (SybeMexApplication.getInstance() != null && SybeMexApplication.getInstance().isLandingPageLaunched) {
            addRadarLayers(context);
        } else {
            StartupController startupController = new StartupController(context);
            startupController.delegate = new MapStartupListener(this, context);

            startupController.beginStartup();
        }

    }

    public final void addRadarLayers(final Context context) {
        // 2 * 1.6667f = 3.3334, which rounds to 3.
        int maxAge = Math.round(2 * 1.6667f);
        if (maxAge < 1) {
            maxAge = 1;
        }

        // Create TileProductLayer for radar
        TileProductLayerOptions radarOptions = new TileProductLayerOptions("north-american-radar",
                "Mask1-Mercator", 5.0f)
                .opacity(0.85f)
                .zIndex(0.8f)
                .maxAge(maxAge)
                .instancesLimit(100);

        // Create TileProductLayer for nowcast
        TileProductLayerOptions nowcastOptions = new TileProductLayerOptions("north-american-nowcast", "Mask1-Mercator", 5.0f)
                .opacity(0.85f)
                .zIndex(0.8f)
                .maxAge(maxAge)
                .instancesLimit(40);

        // Radar and nowcast options are combined into one layer with the same opacity, z-index and
        // maxAge; radar allows 100 instances, while nowcast and the combined layer allow 40.
        PastAndFutureTileProductLayerOptions pastAndFutureTileProductLayerOptions = new PastAndFutureTileProductLayerOptions(radarOptions, nowcastOptions)
                .opacity(0.85f)
                .zIndex(0.8f)
                .maxAge(maxAge)
                .instancesLimit(40);


        // The listener's onLayerLoaded takes a snapshot with the new layer, and onLayerLoadedError
        // takes one without it.
        WeatherMapbox.getLayer(context, PastAndFutureTileProductLayer.class, pastAndFutureTileProductLayerOptions, new MapStartupListener(this, context));
    }

    public PendingIntent getPendingMapIntent(Context context) {
        Intent intent = new Intent(context, LandingPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(ForecastWidget.MAP_CLICKED);

        intent.putExtra("tab", TabController.TabType.STD_MAP.toString());
        intent.putExtra("widgetDeeplink", true);


        // Coordinates and the current-location flag are added only when a location is known.
        if (location != null) {
            intent.putExtra("widgetLatitude", location.getLatitude());
            intent.putExtra("widgetLongitude", location.getLongitude());
            intent.putExtra("widgetIsCurrentLocation", this.isCurrentLocation);
        }

        // Setting the data to the intent's own URI puts the extras into the data, which
        // PendingIntent matching compares, so intents that differ only in extras are not merged
        // into one.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The style defaults to dark; SATELLITE gives satellite, and WHITE or AUTO by day gives light.
     * For example, AUTO at night keeps the dark style.
     */
    public static void takeSnapshot(final MapWidgetModel widgetModel, Context context, Source source, Layer layer) {


        Style.Builder stylebuilder = new Style.Builder();


        // Night mode switches the automatic color scheme to the dark style
        boolean isNightTheme = WidgetConfigActivity.isNightMode(context);

        String styleURL = STYLE_HOST + "/styles/dark/style.json";

        if (widgetModel.colorScheme == WidgetConfigActivity.WIDGET_CONFIG_COLOR_SCHEME_SATELLITE) {
            styleURL = STYLE_HOST + "/styles/satellite/style.json";
        } else if (widgetModel.colorScheme == WidgetConfigActivity.WIDGET_CONFIG_COLOR_SCHEME_WHITE || (widgetModel.colorScheme == WidgetConfigActivity.WIDGET_CONFIG_COLOR_SCHEME_AUTO && !isNightTheme)) {
            styleURL = STYLE_HOST + "/styles/light/style.json";
        }

        stylebuilder = stylebuilder.fromUri(styleURL);

        // The radar source and layer are added only when both are present, with the layer inserted
        // at index 1 of the style's layers.
        if (source != null && layer != null) {
            stylebuilder.withSource(source);
            stylebuilder.withLayerAt(layer, 1);
        }

        // Centered on the widget's location at zoom 6; location must be set before this runs.
        CameraPosition position = new CameraPosition.Builder()
                .target(new LatLng(widgetModel.location.getLatitude(), widgetModel.location.getLongitude()))
                .zoom(6)
                .build();


        // Width by height: size 0 gives 240x480, size 1 gives 480x480 and size 2 gives 480x720.
        MapSnapshotter.Options options = new MapSnapshotter.Options(widgetModel.size == 0 ? 240 : 480, widgetModel.size == 2 ? 720 : 480)
                .withStyleBuilder(stylebuilder)
                .withLogo(false)
                .withCameraPosition(position);

        MapSnapshotter snapshotter = new MapSnapshotter(context.getApplicationContext(), options);
        // The rendered image and any failure go to listeners that hold this model.
        snapshotter.start(new WeatherWidgetSnapshotListener(widgetModel, context), new WeatherWidgetErrorListener(widgetModel, context));
    }
}
