/*
 * Fetches the storm vectors of the configured source when the layer is created. Once the response
 * reaches the main thread, it adds one marker per vector and a translucent red polygon for each
 * vector's cone. The vectors map ties each marker back to its vector, so building info windows,
 * selecting markers and handling info window taps can all look it up. Markers that are not in the
 * map are ignored. onDestroy cancels the request and removes everything the layer added.
 */
package com.bradanor.velocityweather.Map.Layers.StormVectors;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.APIList;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Map.LayerOptions;
import com.bradanor.velocityweather.R;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import graphics.ClusterIconFactory;

/**
 * Storm cells and the cone they are heading into: a marker on each cell (its info window tells the
 * movement) and the cone as a polygon. A tap on the info window goes to the listener.
 */
public class StormVectorsLayer extends Layer {

    public interface OnStormVectorInfowWindowClickListener {
        void onInfoWindowClick(StormVector stormVector);
    }

    /**
     * Keyed by the Marker that addMarker returned; only markers created by this layer are in it.
     */
    public final HashMap<Marker, StormVector> vectors = new HashMap<>();
    /**
     * Kept so that onDestroy can remove the cone polygons.
     */
    public final List<Polygon> cones = new ArrayList<>();
    public OnStormVectorInfowWindowClickListener infoWindowClickListener;
    /**
     * Assigned only in onCreate, so onDestroy relies on onCreate having run first.
     */
    public TextProductRequest<APIList<StormVector>> request;

    @Override
    public void onCreate(LayerOptions layerOptions) {
        // The options must be StormVectorsLayerOptions; their source selects which vectors are
        // requested.
        StormVectorsLayerOptions options = Preconditions.checkInstanceOf(layerOptions, StormVectorsLayerOptions.class);
        request = VelocityWeatherAPI.stormVectors().getStormVectors(options.source);
        request.executeAsync(new UIThreadAPICallback<APIList<StormVector>>() {
            @Override
            public void onResponse(APIList<StormVector> stormVectors) {
                // The response can arrive after the layer has left the map; without a map nothing
                // is drawn.
                if (getMap() != null) {
                    presentStormVectors(stormVectors);
                }
            }

            // Errors are ignored and the layer simply stays empty.
            @Override
            public void onError(Error error) {
            }
        });
    }

    public void presentStormVectors(List<StormVector> stormVectors) {
        for (StormVector vector : stormVectors) {
            // The anchor (0.5, 0.5) centres the icon on the cell's coordinate; the icon is a
            // cluster icon of count 1 chosen by the vector's type.
            Marker marker = addMarker(new MarkerOptions().position(vector.coordinate).anchor(0.5f, 0.5f).zIndex(getZIndex())
                    .title(vector.getTitle()).icon(ClusterIconFactory.createIcon(getContext(), 1, vector.type)));
            vectors.put(marker, vector);
            // A vector with no fan, or with an empty list of fan points, gets a marker but no
            // cone.
            if (vector.fan != null && !vector.fan.polygonPoints.isEmpty()) {
                // Fill 0x40FF0000 is red at alpha 0x40, about 25% opacity; the stroke width is 2 ×
                // getScale(), e.g. 3 at scale 1.5.
                cones.add(addPolygon(new PolygonOptions().addAll(vector.fan.polygonPoints).strokeColor(Color.RED)
                        .strokeWidth(2 * getScale()).fillColor(0x40FF0000).zIndex(getZIndex())));
            }
        }
    }

    @Override
    public View getInfoContents(Context context, Marker marker) {
        StormVector vector = vectors.get(marker);
        // Returns null for any marker that is not in vectors, i.e. one this layer did not add.
        if (vector == null) {
            return null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.wm_info_window_layout, null);
        ((TextView) view.findViewById(R.id.wm_infoWindow_TextView_title)).setText(vector.getTitle());
        ((TextView) view.findViewById(R.id.wm_infoWindow_TextView_subtitle)).setText("Moving " + vector.getWindDirectionDescription());
        // The shared info window layout's weather image is hidden, so only the title and the
        // movement text are shown.
        view.findViewById(R.id.wm_infoWindow_ImageView_weatherImage).setVisibility(View.GONE);
        return view;
    }

    @Override
    public boolean onSelectMarker(@NonNull Marker marker) {
        // The info window is shown only when the layer uses info windows, but the return value
        // claims the marker as this layer's either way.
        if (vectors.containsKey(marker) && isUseInfoWindow()) {
            marker.showInfoWindow();
        }
        return vectors.containsKey(marker);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        StormVector vector = vectors.get(marker);
        // Taps are dropped while no listener is set.
        if (vector != null && infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(vector);
        }
    }

    @Override
    public void onDestroy() {
        request.cancel();
        for (Marker marker : vectors.keySet()) {
            removeMarker(marker);
        }
        for (Polygon cone : cones) {
            cone.remove();
        }
        // The collections are cleared only after the removal loops, so they are never changed
        // while being iterated.
        vectors.clear();
        cones.clear();
        infoWindowClickListener = null;
    }

    /**
     * Passing null turns off the forwarding of info window taps.
     */
    public void setOnStormVectorInfowWindowClickListener(@Nullable OnStormVectorInfowWindowClickListener listener) {
        infoWindowClickListener = listener;
    }
}
