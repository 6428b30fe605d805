/*
 * Draws one tropical cyclone on a map Layer and keeps handles to everything it adds so that it can
 * take them off again. presentCyclone turns history points into dot markers joined by colored
 * segments. It turns cone points into a base marker followed by fan markers, with segments and
 * optional end lines, and turns polygonPoints into a shaded polygon, all at the same zIndex. Every
 * point marker carries its TropicalCyclonePoint as its tag and is stored in pointMarkers;
 * onSelectMarker checks that map to tell its own markers from others before calling the click
 * listener. removeCyclone deletes all markers, segments and the polygon, then empties the stores.
 */
package com.bradanor.velocityweather.Map.Layers.TropicalCyclones;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclone;
import com.bradanor.velocityweather.Core.Models.Tropical.TropicalCyclonePoint;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TropicalCyclonePresenter {

    public final Layer layer;
    public final Context context;

    /**
     * Maps each marker this presenter added to its point. Membership here decides whether a
     * selected marker belongs to this cyclone.
     */
    public final HashMap<Marker, TropicalCyclonePoint> pointMarkers = new HashMap<>();
    /**
     * Holds every segment and end line so that removeCyclone can take them off the map.
     */
    public final ArrayList<Polyline> polylines = new ArrayList<>();
    public TropicalCyclone cyclone;
    public Polygon polygon;

    public float zIndex = 0;
    public OnTropicalCyclonePointClickListener clickListener;

    /**
     * System display density used to scale pixel sizes; at density 2.0, markers are 60 px square
     * and track lines are 6 px wide.
     */
    public static float getDensity() { return Resources.getSystem().getDisplayMetrics().density; }

    public TropicalCyclonePresenter(Context context, Layer layer, float zIndex)
    {
        this.context = context;
        this.layer = layer;
        this.zIndex = zIndex;

    }

    @Nullable
    public TropicalCyclone getTropicalCyclone()
    {
        return cyclone;
    }

    public void onSelectMarker(Marker marker) {

        // Markers from other presenters are ignored, so a caller can pass a selection to every
        // presenter and only the owner reports it.
        if (clickListener != null && pointMarkers.containsKey(marker)) {
            clickListener.onTropicalCyclonePointClick(this, (TropicalCyclonePoint) marker.getTag());
        }
    }

    public void onDeselectMarker(Marker marker) {
        // Deselection needs no handling.
    }

    /**
     * Adds shapes without clearing those from an earlier call and overwrites polygon.
     * TropicalCyclonesPresenter therefore gives each presenter one cyclone and drops it after
     * removeCyclone.
     */
    public void presentCyclone(@NonNull TropicalCyclone cyclone) {
        this.cyclone = cyclone;

        if (!cyclone.historyPoints.isEmpty()) {
            List<TropicalCyclonePoint> tropicalPoints = cyclone.historyPoints;
            Preconditions.checkNotNullOrEmpty(tropicalPoints, "tropicalPoints cannot be null or empty");

            // The loop stops one short of the end because each step joins point i to point i+1.
            // With four history points it draws three markers and three segments, and the last
            // point gets no marker of its own.
            for (int i = 0; i < tropicalPoints.size() - 1; i++) {
                TropicalCyclonePoint point = tropicalPoints.get(i);
                int classificationColor = com.bradanor.velocityweather.Core.Resources.hurricaneColors.get(point.classificationValue);

                int size = (int) (30 * getDensity());

                BitmapDescriptor bitmapDescriptor = TropicalCycloneResources.getHistoryPointBitmapDescriptor(size, size, classificationColor);
                Marker pointMarker = layer.addMarker(new MarkerOptions().position(point.coordinate).visible(true).anchor(0.5f, 0.5f).icon(bitmapDescriptor).zIndex(zIndex));
                pointMarker.setTag(point);
                pointMarkers.put(pointMarker, point);

                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.add(point.coordinate);
                polylineOptions.add(tropicalPoints.get(i + 1).coordinate);
                polylineOptions.zIndex(zIndex);
                polylineOptions.width(3 * getDensity());
                // A classification color of 0 falls back to the fixed color that is also used for
                // the cone end lines and the polygon outline.
                polylineOptions.color(classificationColor == 0 ? Color.parseColor("#C82D71AD") : classificationColor);

                polylines.add(layer.addPolyline(polylineOptions));
            }
        }

        if (!cyclone.conePoints.isEmpty() ) {

            List<TropicalCyclonePoint> tropicalPoints = cyclone.conePoints;
            Preconditions.checkNotNullOrEmpty(tropicalPoints, "tropicalPoints cannot be null or empty");

            {
                // The first cone point gets the base-point icon; the later points get fan icons.
                TropicalCyclonePoint point1 = tropicalPoints.get(0);
                Preconditions.checkNotNull(point1, "point cannot be null");

                int size = (int) (30 * getDensity());
                BitmapDescriptor bitmapDescriptor = TropicalCycloneResources.getBasePointBitmapDescriptor(context, point1.classificationValue, size);

                Marker pointMarker = layer.addMarker(new MarkerOptions().position(point1.coordinate).visible(true).anchor(0.5f, 0.5f).icon(bitmapDescriptor).zIndex(zIndex));
                pointMarker.setTag(point1);
                pointMarkers.put(pointMarker, point1);
            }


            if (tropicalPoints.size() >= 2) {

                // Starting at 1 lets each fan point draw the segment back to the point before it,
                // colored by the later point's classification. Three cone points give two fan
                // markers and two segments.
                for (int i = 1; i < tropicalPoints.size(); i++) {
                    TropicalCyclonePoint point1 = tropicalPoints.get(i);
                    Preconditions.checkNotNull(point1, "point cannot be null");

                    int size = (int) (30 * getDensity());
                    BitmapDescriptor bitmapDescriptor = TropicalCycloneResources.getFanPointBitmapDescriptor(context, point1.classificationValue, size);

                    Marker pointMarker = layer.addMarker(new MarkerOptions().position(point1.coordinate).visible(true).anchor(0.5f, 0.5f).icon(bitmapDescriptor).zIndex(zIndex));
                    pointMarker.setTag(point1);
                    pointMarkers.put(pointMarker, point1);

                    TropicalCyclonePoint point2 = tropicalPoints.get(i - 1);

                    Preconditions.checkNotNull(point1, "startPoint cannot be null");
                    Preconditions.checkNotNull(point2, "endPoint cannot be null");

                    int classificationColor = com.bradanor.velocityweather.Core.Resources.hurricaneColors.get(point1.classificationValue);
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.add(point1.coordinate);
                    polylineOptions.add(point2.coordinate);
                    polylineOptions.zIndex(zIndex);
                    polylineOptions.width(3 * getDensity());
                    polylineOptions.color(classificationColor == 0 ? Color.parseColor("#C82D71AD") : classificationColor);

                    polylines.add(layer.addPolyline(polylineOptions));

                    List<LatLng> marks = point1.endPoints;
                    // End lines are drawn only when the point lists at least two coordinates. They
                    // are added in order as one open polyline of width (int)(1.5 * density), so 3
                    // px at density 2.0 and 1 px at density 1.0.
                    if (marks != null && marks.size() >= 2) {
                        Preconditions.checkNotNullOrSize(point1.endPoints, 2, "polygonPoints cannot be null or has size < 2");

                        PolylineOptions end = new PolylineOptions();
                        for (LatLng coord : point1.endPoints) {
                            end.add(coord);
                        }
                        end.width((int) (1.5 * getDensity()));
                        end.color(Color.parseColor("#C82D71AD"));
                        end.zIndex(zIndex);

                        polylines.add(layer.addPolyline(end));
                    }
                }
            }
        }

        List<LatLng> polygonPoints = cyclone.polygonPoints;
        // The polygon is added only when polygonPoints is non-empty; otherwise a fresh presenter
        // keeps polygon null.
        if (polygonPoints != null && !polygonPoints.isEmpty()) {

            Preconditions.checkNotNullOrEmpty(polygonPoints, "polygonPoints cannot be null or empty");

            PolygonOptions options = new PolygonOptions();
            options.strokeColor(Color.parseColor("#C82D71AD"));
            options.strokeWidth((int) (1.5 * getDensity()));
            options.fillColor(Color.parseColor("#8C6A6A6A"));
            options.zIndex(zIndex);
            options.addAll(polygonPoints);

            polygon = layer.addPolygon(options);
        }
    }

    public void removeCyclone() {

        // Markers are removed through the layer that created them, whereas the polygon and the
        // segments remove themselves.
        for (Marker marker : pointMarkers.keySet()) {
            layer.removeMarker(marker);
        }
        pointMarkers.clear();

        if (polygon != null) {
            polygon.remove();
        }
        // Clearing the reference lets a later removeCyclone skip the polygon.
        polygon = null;

        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    public void setOnTropicalCyclonePointClickListener(@Nullable OnTropicalCyclonePointClickListener listener) {
        clickListener = listener;
    }

    /**
     * Receives the presenter along with the tapped point, so the handler can read the cyclone from
     * the presenter.
     */
    public interface OnTropicalCyclonePointClickListener {
        void onTropicalCyclonePointClick(@NonNull TropicalCyclonePresenter presenter, @NonNull TropicalCyclonePoint cyclonePoint);
    }
}
