/*
 * Configures a home-screen forecast widget: onCreate reads the place and color scheme either from
 * intent extras on update or from the widget's own SharedPreferences file on add, then shows the
 * location and checks the matching scheme radio button. A chosen location comes back through
 * onActivityResult into selectedLocation, and the scheme buttons and add button hand off to
 * listeners that receive this activity. Map widget subclasses get an extra satellite option and a
 * StartupController that follows the activity's pause, resume and stop. captureSnapshot renders a
 * map bitmap from the activity's colorScheme and selectedLocation and delivers the result
 * asynchronously through the snapshot handlers.
 */
package com.bradanor.mobilemet.activities.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.intro.controllers.StartupController;
import com.bradanor.mobilemet.views.weather.ForecastWidget;
import com.bradanor.mobilemet.views.weather.MapWidgetModel;
import com.sybemex.forecastsdk.utils.Logger;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.snapshotter.MapSnapshotter;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.Timer;

import app.widget.WidgetCallbackHandler;

import app.widget.WidgetAddClickListener;
import app.widget.ColorSchemeCheckListener;
import app.widget.SnapshotReadyHandler;
import app.widget.SnapshotErrorListener;

public class WidgetConfigActivity extends Activity {
    /**
     * Set from extras, or inferred from stored preferences in onCreate; it picks the button label
     * and decides whether selectedLocation is rebuilt from the loaded fields.
     */
    public boolean isUpdate = false;
    public boolean locationSet = false;
    public int appWidgetId;
    public Timer timer;

    /**
     * Scheme codes stored in extras and preferences; the radio buttons and captureSnapshot compare
     * colorScheme against these values.
     */
    public static final int WIDGET_CONFIG_COLOR_SCHEME_WHITE = 0;
    public static final int WIDGET_CONFIG_COLOR_SCHEME_BLUE = 1;
    public static final int WIDGET_CONFIG_COLOR_SCHEME_AUTO = 3;
    public static final int WIDGET_CONFIG_COLOR_SCHEME_SATELLITE = 4;

    /**
     * Starts as the device-location result, with an empty placeID, until onCreate loads an
     * existing place or the chooser returns one.
     */
    public PlacesChooserActivity.PlacesChooserResult selectedLocation =
            PlacesChooserActivity.PlacesChooserResult.useDeviceLocation();

    public static final String WIDGET_CONFIG_TYPE = "sub_tab_page";
    public static final String WIDGET_CONFIG_DEEPLINK = "widgetDeeplink";
    public static final String WIDGET_CONFIG_UPDATE = "widgetUpdate";
    public static final String WIDGET_CONFIG_ID = "widgetId";
    public static final String WIDGET_CONFIG_PLACE_ID = "widgetPlaceId";
    public static final String WIDGET_CONFIG_PLACE_NAME = "widgetPlaceName";
    public static final String WIDGET_CONFIG_LATITUDE = "widgetLatitude";
    public static final String WIDGET_CONFIG_LONGITUDE = "widgetLongitude";
    public static final String WIDGET_CONFIG_PLACE_COUNTRY = "widgetPlaceCountry";
    public static final String WIDGET_CONFIG_COLOR_SCHEME = "widgetColorScheme";
    public static final String WIDGET_CONFIG_CURRENT = "widgetIsCurrentLocation";
    public static final String WIDGET_CONFIG_BITMAP = "widgetBitmap";

	public static final String WIDGET_CONFIG_MAP_BIG = "big";
	public static final String WIDGET_CONFIG_MAP_MIDI = "midi";
	public static final String WIDGET_CONFIG_MAP_SMALL = "small";


    /**
     * Loaded in onCreate from extras or preferences and used to rebuild selectedLocation when
     * isUpdate is true; these defaults stay when the intent has no extras.
     */
    public String placeId      = "";
    public String placeName    = "";
    public double latitude     = 0.0;
    public double longitude    = 0.0;
    public String placeCountry = "";
    public int    colorScheme  = WIDGET_CONFIG_COLOR_SCHEME_WHITE;

    public TextView locationTextView;

	/**
	 * True only for the three map widget subclasses; it controls whether the satellite option is
	 * visible and whether a StartupController is created.
	 */
	public final boolean isMapWidget() {
		return this instanceof BigMapWidgetConfigActivity ||
				this instanceof MidiMapWidgetConfigActivity ||
				this instanceof SmallMapWidgetConfigActivity;
	}

	/**
	 * Explicit intent addressed to the ForecastWidget component.
	 */
	public Intent getWidgetIntent() {
		return new Intent(getApplicationContext(), ForecastWidget.class);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 101 with RESULT_OK and non-null data is handled; an extra of any other
		// type is ignored, and the previous selection and text stay.
		if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
			Parcelable parcelable = data.getParcelableExtra("selectedLocation");
			if (parcelable instanceof PlacesChooserActivity.PlacesChooserResult) {
				selectedLocation = (PlacesChooserActivity.PlacesChooserResult) parcelable;
				if (selectedLocation.isDeviceLocation()) {
					locationTextView.setText(getString(R.string.currentLocation));
				}
				else {
					locationTextView.setText(selectedLocation.name);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A widget configuration activity that finishes with RESULT_CANCELED tells the host not to
		// place the widget, so backing out before adding leaves no widget.
		setResult(RESULT_CANCELED);

		SybeMexApplication.isWidgetConfig = true;

		setContentView(R.layout.widget_config_activity);

		Button chooseLocationButton = (Button) findViewById(R.id.choose_location_button);
		View schemeSatellite = findViewById(R.id.schemeSatellite);
        RadioButton schemeWhite = findViewById(R.id.btnWhite);
        RadioButton schemeBlue = findViewById(R.id.btnBlue);
        RadioButton schemeAuto = findViewById(R.id.btnAuto);
        RadioButton schemeSatelliteBtn = findViewById(R.id.btnSatellite);

		// The satellite scheme row is shown only for map widgets.
		schemeSatellite.setVisibility(isMapWidget()?View.VISIBLE:View.GONE);

		locationTextView = (TextView) findViewById(R.id.location_text_view);
		Button addWidgetButton = (Button) findViewById(R.id.add_widget_button);

		chooseLocationButton.setOnClickListener(new WidgetAddClickListener(this, 0));
		addWidgetButton     .setOnClickListener(new WidgetAddClickListener(this, 1));

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// should we display "update" or "add" widget button?
			isUpdate = extras.getBoolean(WIDGET_CONFIG_UPDATE, false);
			placeId = extras.getString(WIDGET_CONFIG_PLACE_ID, "");
			placeName = extras.getString(WIDGET_CONFIG_PLACE_NAME, "");
			latitude = extras.getDouble(WIDGET_CONFIG_LATITUDE, 0);
			longitude = extras.getDouble(WIDGET_CONFIG_LONGITUDE, 0);
			placeCountry = extras.getString(WIDGET_CONFIG_PLACE_COUNTRY, "");
            colorScheme = extras.getInt(WIDGET_CONFIG_COLOR_SCHEME, WIDGET_CONFIG_COLOR_SCHEME_WHITE);

			// on update the widget ID comes in the intent
			if (isUpdate) {
				// -1 is the fallback when the update intent carries no widget ID.
				appWidgetId = extras.getInt(WIDGET_CONFIG_ID, -1);
			}
			else {
				// on widget add we have ID from Android
				appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
						AppWidgetManager.INVALID_APPWIDGET_ID);
				// Each widget has its own preferences file, e.g. "WeatherWidget_42" for id 42.
				SharedPreferences values = getSharedPreferences("WeatherWidget_" + appWidgetId, MODE_PRIVATE);
				// Any exception while reading, such as a stored latitude that is not a number, is
				// logged and stops loading; fields assigned before the failure keep their loaded
				// values, and isUpdate stays false.
				try {
					if (values != null) {
						colorScheme = values.getInt("values_scheme", WIDGET_CONFIG_COLOR_SCHEME_WHITE);
						placeName = values.getString("values_place_name", "");
						placeId = values.getString("values_place_id", "");
						// Coordinates are stored as strings and parsed here, with "0.0" when the
						// key is absent. An empty name with latitude 59.9 and longitude 10.7
						// counts as an update below, while latitude 0.0 with no name does not.
						latitude = Double.parseDouble(values.getString("values_place_latitude", "0.0"));
						longitude = Double.parseDouble(values.getString("values_place_longitude", "0.0"));

						// if user data stored for this widget - assume it's UPDATE
						isUpdate = !TextUtils.isEmpty(placeName) || (latitude != 0.0 && longitude != 0.0);
					}
				}
				catch (Exception e) {
					Logger.eLog("Widget", "Loading widget - ERROR", this);
				}

			}
		}

		// update or add button text
		if (isUpdate) {
			// Only the update path rebuilds selectedLocation from the loaded fields, with
			// isDefault false; on add it stays the device-location default.
			selectedLocation = new PlacesChooserActivity.PlacesChooserResult(placeId, placeName, latitude, longitude, placeCountry);
			addWidgetButton.setText(getString(getUpdateTextResource()));
		}
		else {
			// otherwise add
			addWidgetButton.setText(getString(getAddTextResource()));
		}

		// selected location text
		if (selectedLocation.isDeviceLocation()) {
			// An empty placeID, whether loaded or default, shows the current-location string
			// instead of a place name.
			locationTextView.setText(getString(R.string.currentLocation));
		}
		else {
			locationTextView.setText(selectedLocation.name);
		}

        // colorscheme selected
        schemeWhite.setChecked(colorScheme == WIDGET_CONFIG_COLOR_SCHEME_WHITE);
        // These checks, like the white one, run before any listener is attached, so restoring the
        // saved scheme triggers no listener.
        schemeBlue.setChecked(colorScheme == WIDGET_CONFIG_COLOR_SCHEME_BLUE);
        schemeAuto.setChecked(colorScheme == WIDGET_CONFIG_COLOR_SCHEME_AUTO);
        schemeSatelliteBtn.setChecked(colorScheme == WIDGET_CONFIG_COLOR_SCHEME_SATELLITE);

        // listeners for selecting colorScheme; each gets the other three buttons
        schemeWhite.setOnCheckedChangeListener(new ColorSchemeCheckListener(this, schemeBlue, schemeAuto, schemeSatelliteBtn, 0));
        schemeBlue.setOnCheckedChangeListener(new ColorSchemeCheckListener(this, schemeWhite, schemeAuto, schemeSatelliteBtn, 1));
        schemeAuto.setOnCheckedChangeListener(new ColorSchemeCheckListener(this, schemeWhite, schemeBlue, schemeSatelliteBtn, 2));
        schemeSatelliteBtn.setOnCheckedChangeListener(new ColorSchemeCheckListener(this, schemeWhite, schemeBlue, schemeAuto, 3));

		// startup controller only for map widgets
		if (isMapWidget() && !SybeMexApplication.getInstance().isLandingPageLaunched) {
			// Created only for map widgets while isLandingPageLaunched is false; otherwise the
			// field stays null and the lifecycle methods skip it.
			startupController = new StartupController(this);
		}
	}

    public StartupController startupController;

    /**
     * Both coordinates are parsed from string resources before any field is written, so a parse
     * failure, which is silently swallowed, leaves selectedLocation unchanged. An empty nickname
     * keeps the current name. The empty placeID keeps isDeviceLocation true, while isDefault marks
     * the place as the default.
     */
    public final void loadDefaultLocation() {

        try {
            double latitude = Double.parseDouble(getString(R.string.defaultLocLat));
            double longitude = Double.parseDouble(getString(R.string.defaultLocLon));
            String locationNickname = getString(R.string.defaultLocNickname);
            if(!TextUtils.isEmpty(locationNickname))
                selectedLocation.name = locationNickname;
            selectedLocation.lat = latitude;
            selectedLocation.lon = longitude;
            selectedLocation.placeID = "";
            selectedLocation.isDefault = true;
        }catch (Exception e) {}

    }

	@Override
	public void onPause() {
		super.onPause();
		StartupController controller = this.startupController;
		if (controller != null) {
			controller.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StartupController controller = this.startupController;
		if (controller != null) {
			controller.onResume();
			// beginStartup is called on every resume until isStartupComplete reports true.
			if (!this.startupController.isStartupComplete()) {
				this.startupController.beginStartup();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		StartupController controller = this.startupController;
		if (controller != null) {
			controller.onStop();
		}
	}

	/**
	 * Determines whether night mode display is active.
	 *
	 * @param context A context object
	 * @return True if night mode display is active.
	 */
	public static boolean isNightMode(Context context) {
		// uiMode is masked to its night bits so that other flags in it do not affect the
		// comparison.
		return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) ==
				Configuration.UI_MODE_NIGHT_YES;
	}

    /**
     * Label resources for the add/update button; the methods are public and non-final, so a
     * subclass can return its own strings.
     */
    public int getAddTextResource() {
		return R.string.addWidget;
    }

	public int getUpdateTextResource() {
		return R.string.updateWidget;
	}

    /**
     * Static, so the caller passes the activity; the activity's colorScheme and selectedLocation
     * are read at call time and need to be set before the call.
     */
    public static void captureSnapshot(
		    WidgetConfigActivity activity,
		    WidgetCallbackHandler callbackHandler,
		    Source radarSource,
		    Layer radarLayer
    ) {
        Style.Builder styleBuilder = new Style.Builder();
        boolean isNight = WidgetConfigActivity.isNightMode(activity);
        // The satellite scheme uses the satellite style; white, or auto outside night mode, uses
        // light; everything else, such as blue, or auto at night, uses dark. For example,
        // colorScheme 3 at night gets the dark style.
        String style =
				activity.colorScheme == WIDGET_CONFIG_COLOR_SCHEME_SATELLITE ?
						MapWidgetModel.STYLE_HOST + "/styles/satellite/style.json" :
						activity.colorScheme == WIDGET_CONFIG_COLOR_SCHEME_WHITE ||
						(activity.colorScheme == WIDGET_CONFIG_COLOR_SCHEME_AUTO && !isNight) ?
								MapWidgetModel.STYLE_HOST + "/styles/light/style.json" :
								MapWidgetModel.STYLE_HOST + "/styles/dark/style.json";

		styleBuilder.fromUri(style);

		// The radar source and layer are added only when both are non-null, with the layer
		// inserted at index 1 of the style's layers.
		if (radarSource != null && radarLayer != null) {
			styleBuilder.withSource(radarSource);
			styleBuilder.withLayerAt(radarLayer, 1);
		}

        PlacesChooserActivity.PlacesChooserResult location = activity.selectedLocation;

		// zoom set
		double zoom = 6.0;


        // The camera centers on selectedLocation's lat and lon at zoom 6; a location whose
        // coordinates were left at zero centers on 0,0.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(location.lat, location.lon))
                .zoom(zoom)
                .build();

		// Custom Bitmap dimensions
		int width = (activity instanceof SmallMapWidgetConfigActivity)?240:480;
		// Small map 240 by 480, big map 480 by 720, any other activity 480 by 480.
		int height = (activity instanceof BigMapWidgetConfigActivity)?720:480;

        MapSnapshotter.Options options = new MapSnapshotter.Options(width,height)
                .withStyleBuilder(styleBuilder)
                .withLogo(false)
                .withCameraPosition(cameraPosition);
        MapSnapshotter mapSnapshotter = new MapSnapshotter(
				activity.getApplicationContext(), options);
        // start returns at once; the bitmap or the error arrives later through
        // SnapshotReadyHandler or SnapshotErrorListener.
        mapSnapshotter.start(new SnapshotReadyHandler(activity, callbackHandler), new SnapshotErrorListener(activity));
    }
}
