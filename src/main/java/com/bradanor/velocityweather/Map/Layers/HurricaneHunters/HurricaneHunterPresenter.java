/*
 * Draws one reconnaissance flight on a Layer and reports taps on its points.
 * presentHurricaneHunter adds one marker per point in list order and builds the yellow track
 * through the same coordinates. removeHurricaneHunter takes both back off the layer. Marker taps
 * are forwarded to onSelectMarker, which recognises this presenter's own markers and passes the
 * point stored as each marker's tag to the listener.
 */
package com.bradanor.velocityweather.Map.Layers.HurricaneHunters;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunter;
import com.bradanor.velocityweather.Core.Models.Tropical.HurricaneHunterPoint;
import com.bradanor.velocityweather.Map.Layer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import graphics.ClusterIconFactory;

/**
 * Draws one flight: its track as a line and a marker per reported point, tagged with the point.
 */
public class HurricaneHunterPresenter {

    public interface OnHurricaneHunterPointClickListener {
        void OnHurricaneHunterPointClick(@NonNull HurricaneHunterPresenter presenter, @NonNull HurricaneHunterPoint point);
    }

    public final Context context;
    public final Layer layer;
    public final float zIndex;
    /**
     * Markers this presenter put on the layer, in point order; onSelectMarker uses this list to
     * tell its own markers from others.
     */
    public final List<Marker> markers = new ArrayList<>();
    public Polyline track;
    public HurricaneHunter hurricaneHunter;
    public OnHurricaneHunterPointClickListener clickListener;

    public HurricaneHunterPresenter(Context context, Layer layer, float zIndex) {
        this.context = context;
        this.layer = layer;
        this.zIndex = zIndex;
    }

    /**
     * Appends to markers without clearing them, so call removeHurricaneHunter first when showing
     * another flight or the old markers stay. The polyline is added only after the loop, once
     * every point is in it; an empty points list gives an empty track. The width is 2 dp, for
     * example 6 px at density 3.
     */
    public void presentHurricaneHunter(@NonNull HurricaneHunter hurricaneHunter) {
        this.hurricaneHunter = hurricaneHunter;
        float density = context.getResources().getDisplayMetrics().density;
        PolylineOptions line = new PolylineOptions().width(2 * density).color(Color.YELLOW).zIndex(zIndex);
        // One bitmap descriptor is made here and shared by every marker of the flight.
        BitmapDescriptor icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(ClusterIconFactory.createIcon(context, 1));
        for (HurricaneHunterPoint point : hurricaneHunter.points) {
            line.add(point.coordinate);
            Marker marker = layer.addMarker(new MarkerOptions().position(point.coordinate).icon(icon).anchor(0.5f, 0.5f).zIndex(zIndex));
            marker.setTag(point);
            markers.add(marker);
        }
        track = layer.addPolyline(line);
    }

    /**
     * Leaves hurricaneHunter set, so getHurricaneHunter still returns the last flight after
     * removal.
     */
    public void removeHurricaneHunter() {
        for (Marker marker : markers) {
            layer.removeMarker(marker);
        }
        markers.clear();
        if (track != null) {
            track.remove();
            track = null;
        }
    }

    public HurricaneHunter getHurricaneHunter() {
        return hurricaneHunter;
    }

    public void onSelectMarker(Marker marker) {
        // Each marker's tag was set to its point in presentHurricaneHunter, so the cast holds for
        // any marker found in the list.
        if (markers.contains(marker) && clickListener != null) {
            clickListener.OnHurricaneHunterPointClick(this, (HurricaneHunterPoint) marker.getTag());
        }
    }

    public void onDeselectMarker(Marker marker) {
    }

    public void setOnHurricaneHunterPointClickListener(OnHurricaneHunterPointClickListener listener) {
        clickListener = listener;
    }
}
