/*
 * Shows weather stations as map markers. onCreate fetches the station list once, and every camera
 * change then starts a MapTask over the visible bounds. addSensorMarker places a station and
 * records it in sensorMarkers. That map ties each marker to its station and observation, so info
 * windows and taps can tell this layer's markers from others.
 */
package com.bradanor.velocityweather.Map.Layers.Sensors;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Sensor;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Resources;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.Units;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.R;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.sensors.MapTask;
import app.sensors.SearchArea;

/**
 * Weather stations with their latest METAR. The stations in view whose priority is below half the
 * zoom are shown; each camera change drops those that leave and asks for the new ones (MapTask).
 */
public class SensorsLayer extends Layer {
    /**
     * Keyed by map marker; a marker missing from this map is not from this layer.
     */
    public final HashMap<Marker, SensorModel> sensorMarkers = new HashMap<>();
    /**
     * Empty until the station request answers, and stays empty if the request fails.
     */
    public List<Sensor> sensors = new ArrayList<>();
    public MapTask refreshTask;

    @Override
    public void onCreate(LayerOptions options) {
        VelocityWeatherAPI.observation().getSensors().executeAsync(new UIThreadAPICallback<APIList<Sensor>>() {
            @Override
            public void onResponse(APIList<Sensor> stations) {
                // A null map means the layer was detached while the request ran, so the answer is
                // dropped.
                if (getMap() != null) {
                    sensors = stations;
                    // Runs the first refresh at once instead of waiting for the camera to move.
                    onCameraChange(getCameraPosition(), getProjection());
                }
            }

            @Override
            public void onError(Error error) {
            }
        });
    }

    @Override
    public void onCameraChange(CameraPosition position, Projection projection) {
        if (refreshTask != null) {
            // cancel(false) does not interrupt a task that is already running; it only marks the
            // task as cancelled.
            refreshTask.cancel(false);
        }
        refreshTask = new MapTask(this);
        // The serial executor runs refresh tasks one after another in submission order. The second
        // SearchArea value is half the zoom, for example 5 at zoom 10.
        refreshTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new SearchArea[]{new SearchArea(projection.getVisibleRegion().latLngBounds, position.zoom / 2)});
    }

    public void addSensorMarker(Sensor sensor, Condition condition) {
        // The icon size scales with the layer: 32 at scale 1, 64 at scale 2.
        int size = (int) (32 * getScale());
        // The temperature text is stored as the marker title, and getInfoContents shows it as the
        // subtitle.
        Marker marker = addMarker(new MarkerOptions().position(sensor.coordinate).anchor(0.5f, 0.5f).zIndex(getZIndex())
                .title(condition.temperature.getDescription(Units.Celsius, Units.Fahrenheit))
                .icon(MediaManager.getInstance().getBitmapDescriptor(getContext(), Resources.getConditionImageId(condition.weatherCodeValue, condition.daylight), size)));
        sensorMarkers.put(marker, new SensorModel(sensor, condition));
    }

    @Override
    public View getInfoContents(Context context, Marker marker) {
        SensorModel model = sensorMarkers.get(marker);
        if (model == null) {
            // Returning null leaves markers that are not this layer's to the map's default info
            // window.
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.wm_info_window_layout, null);
        ((TextView) view.findViewById(R.id.wm_infoWindow_TextView_title)).setText(model.station.name);
        ((TextView) view.findViewById(R.id.wm_infoWindow_TextView_subtitle)).setText(marker.getTitle());
        view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage).setVisibility(View.GONE);
        view.findViewById(R.id.wm_infoWindow_ImageView_arrowImage).setVisibility(View.GONE);
        return view;
    }

    @Override
    public boolean onSelectMarker(Marker marker) {
        // The return value tells the caller whether the marker was this layer's. The info window
        // opens only when the layer uses info windows.
        if (sensorMarkers.containsKey(marker) && isUseInfoWindow()) {
            marker.showInfoWindow();
        }
        return sensorMarkers.containsKey(marker);
    }

    @Override
    public void onDestroy() {
        if (refreshTask != null) {
            refreshTask.cancel(false);
        }
        // Iterates over a copy of the keys, so the map is not walked while markers are being
        // removed; the map is cleared afterwards.
        for (Marker marker : new ArrayList<>(sensorMarkers.keySet())) {
            removeMarker(marker);
        }
        sensorMarkers.clear();
    }
}
