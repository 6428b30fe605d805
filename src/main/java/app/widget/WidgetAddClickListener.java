/*
 * Handles both buttons of the widget configuration screen, chosen by type: 0 opens the place
 * chooser, and any other value turns the activity's selection into an add or update intent.
 * Non-map widgets hand that intent on at once through a WidgetCallbackHandler with a null bitmap.
 * Map widgets set locationSet, request a past-and-future weather tile layer whose callback wraps
 * the intent handler, and schedule a timer task 25 seconds later.
 */
package app.widget;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.Toast;

import com.bradanor.mobilemet.activities.places.PlacesChooserActivity;
import com.bradanor.mobilemet.activities.widgets.WidgetConfigActivity;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureTileProductLayer;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureTileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.Layers.TileProductLayer.TileProductLayerOptions;
import com.bradanor.velocityweather.Mapbox.WeatherMapbox;
import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.GPSManager;

import java.util.Timer;

import app.timer.WidgetConfigTimerTask;

public final class WidgetAddClickListener implements View.OnClickListener {

    public final int type;
    public final WidgetConfigActivity activity;

    public WidgetAddClickListener(WidgetConfigActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // Opens the place chooser
                WidgetConfigActivity widgetConfigActivity = this.activity;
                widgetConfigActivity.getClass();
                // Request code 101 comes back with the chooser's result in the activity's
                // onActivityResult.
                widgetConfigActivity.startActivityForResult(new Intent(widgetConfigActivity, PlacesChooserActivity.class), 101);
                return;
            default:
                // Adds or updates the widget for the selected location
                WidgetConfigActivity widgetConfigActivity2 = this.activity;
                // Without a location nothing else runs, including the device location lookup.
                if (widgetConfigActivity2.selectedLocation == null) {
                    Toast.makeText(widgetConfigActivity2.getApplicationContext(), "Please select a location for the Widget.", Toast.LENGTH_LONG).show();
                    return;
                }
                // locationSet stays true while a map snapshot is pending. It is set below and
                // cleared on failure by SnapshotErrorListener, so repeated taps cannot start a
                // second request.
                if (widgetConfigActivity2.isMapWidget() && widgetConfigActivity2.locationSet) {
                    Toast.makeText(widgetConfigActivity2.getApplicationContext(), "Please wait, the current map snapshot is being created.", Toast.LENGTH_LONG).show();
                    return;
                }
                // A device location entry is resolved now. With access and a fix, its coordinates
                // are overwritten, its name becomes Current Location and its placeID empty;
                // otherwise loadDefaultLocation is called.
                if (widgetConfigActivity2.selectedLocation.isDeviceLocation()) {
                    if (GPSManager.getInstance().checkLocationAccess()) {
                        Location deviceLocation = BSDeviceManager.getInstance().getDeviceLocation(Boolean.TRUE, Boolean.FALSE, false);
                        if (deviceLocation != null) {
                            widgetConfigActivity2.selectedLocation.lat = deviceLocation.getLatitude();
                            widgetConfigActivity2.selectedLocation.lon = deviceLocation.getLongitude();
                            widgetConfigActivity2.selectedLocation.name = "Current Location";
                            widgetConfigActivity2.selectedLocation.placeID = "";
                        } else {
                            widgetConfigActivity2.loadDefaultLocation();
                        }
                    } else {
                        widgetConfigActivity2.loadDefaultLocation();
                    }
                }
                // Extras are read after the location step, so a device location travels with fresh
                // coordinates; the intent also gets FLAG_ACTIVITY_NEW_TASK.
                Intent widgetIntent = widgetConfigActivity2.getWidgetIntent();
                widgetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                widgetIntent.putExtra("widgetId", widgetConfigActivity2.appWidgetId);
                widgetIntent.putExtra("widgetPlaceId", widgetConfigActivity2.selectedLocation.placeID);
                widgetIntent.putExtra("widgetLatitude", widgetConfigActivity2.selectedLocation.lat);
                widgetIntent.putExtra("widgetLongitude", widgetConfigActivity2.selectedLocation.lon);
                widgetIntent.putExtra("widgetPlaceName", widgetConfigActivity2.selectedLocation.name);
                widgetIntent.putExtra("widgetColorScheme", widgetConfigActivity2.colorScheme);
                if (widgetConfigActivity2.isUpdate) {
                    widgetIntent.setAction("WeatherWidgetUpdateLocation");
                } else {
                    widgetIntent.setAction("WeatherWidgetAddLocation");
                }
                // Code 12 builds the handler that owns the intent. For non-map widgets it is
                // called with null right away, so no snapshot is taken and locationSet stays as it
                // was.
                WidgetCallbackHandler widgetCallbackHandler = new WidgetCallbackHandler(widgetConfigActivity2, widgetIntent, 12);
                if (!widgetConfigActivity2.isMapWidget()) {
                    widgetCallbackHandler.onWidgetBitmapReady(null);
                    return;
                }
                // Set before the layer request so a tap before the snapshot finishes is refused at
                // the check above.
                widgetConfigActivity2.locationSet = true;
                // 3.3333333 rounds to 3, which is above the floor of 1, so every layer below gets
                // maxAge 3.
                int round = Math.round(3.3333333f);
                if (round < 1) {
                    round = 1;
                }
                // Radar and nowcast options share mask, the 5.0f argument, opacity 0.85 and
                // z-index 0.8. Only product code and instance limit differ: 100 for radar, 40 for
                // nowcast.
                TileProductLayerOptions radarOptions = new TileProductLayerOptions("north-american-radar", "Mask1-Mercator", 5.0f).opacity(0.85f).zIndex(0.8f).maxAge(round).instancesLimit(100);
                TileProductLayerOptions nowcastOptions = new TileProductLayerOptions("north-american-nowcast", "Mask1-Mercator", 5.0f).opacity(0.85f).zIndex(0.8f).maxAge(round).instancesLimit(40);
                WeatherMapbox.getLayer(widgetConfigActivity2, PastAndFutureTileProductLayer.class, new PastAndFutureTileProductLayerOptions(radarOptions, nowcastOptions).opacity(0.85f).zIndex(0.8f).maxAge(round).instancesLimit(40), new WidgetCallbackHandler(widgetConfigActivity2, widgetCallbackHandler, 13));
                widgetConfigActivity2.timer = new Timer();
                // The new Timer replaces the activity's earlier reference. The task, with argument
                // 1, fires once after 25000 ms.
                widgetConfigActivity2.timer.schedule(new WidgetConfigTimerTask(widgetConfigActivity2, 1), 25000L);
                return;
        }
    }
}
