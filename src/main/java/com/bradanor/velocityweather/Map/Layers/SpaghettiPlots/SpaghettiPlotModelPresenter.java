/*
 * Draws one forecast model track on a Layer and switches it between a normal and a selected look.
 * presentSpaghettiPlotModel stores the model and, only when it has more than two points, adds a
 * start dot marker, a text label marker at the last point, a coloured polyline and a hidden, wider
 * white outline polyline. Every marker it adds is titled with the model code, and onSelectMarker
 * and onDeselect compare a marker's title with that code to decide whether an event concerns this
 * track. removeSpaghettiPlotModel takes every added marker and line off the layer.
 */
package com.bradanor.velocityweather.Map.Layers.SpaghettiPlots;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.MediaManager;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotModel;
import com.bradanor.velocityweather.Core.Models.Tropical.SpaghettiPlotPoint;
import com.bradanor.velocityweather.Map.Layer;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpaghettiPlotModelPresenter {
    public interface OnSpaghettiPlotModelPointClickListener {
        void onSpaghettiPlotModelPointClick(SpaghettiPlotModelPresenter sender, SpaghettiPlotPoint point);
    }

    /**
     * Comes from the system display metrics rather than the passed context, and turns dp sizes
     * into pixels for icons and line widths.
     */
    public final float density;

    public final Layer layer;

    /**
     * Stays null until presentSpaghettiPlotModel runs, so isContainsMarker, onSelectMarker and
     * onDeselect must only be called after that.
     */
    public SpaghettiPlotModel model;

    /**
     * Both icons are built only for models with more than two points. selectedIcon is shared by
     * the start marker when selected and by every intermediate point marker.
     */
    public BitmapDescriptor normalIcon;
    public BitmapDescriptor selectedIcon;

    public OnSpaghettiPlotModelPointClickListener pointClickListener;
    public float zIndex = 0;

    public Marker startMarker;
    public Marker endMarker;
    public Polyline polyline;

    /**
     * Holds markers for the points between the first and the last. The list stays empty until the
     * first matching selection, and deselection only hides these markers.
     */
    public final ArrayList<Marker> pointMarkers = new ArrayList<>();
    public Polyline outlinePolyline;

    public SpaghettiPlotModelPresenter(@NonNull Context context,
                                       @NonNull Layer layer,
                                       float zIndex) {
        density = Resources.getSystem().getDisplayMetrics().density;

        this.layer = layer;
        this.zIndex = zIndex;
    }

    public SpaghettiPlotModel getModel() {
        return this.model;
    }

    /**
     * Matching is by marker title, ignoring case, against the model code. Any marker carrying the
     * same code is claimed, whichever presenter created it.
     */
    public boolean isContainsMarker(@NonNull Marker marker) {
        String title = marker.getTitle();
        return title.equalsIgnoreCase(getModel().getCode());
    }

    /**
     * Undoes onSelectMarker's changes for this track only. The outline is hidden, the line returns
     * to its base z-index and the start icon goes back to normal.
     */
    public void onDeselect(@NonNull Marker marker) {
        if (!marker.getTitle().equalsIgnoreCase(getModel().getCode()))
            return;

        if(outlinePolyline != null) {
            outlinePolyline.setVisible(false);
        }

        if(polyline != null) {
            // Float.MIN_VALUE is the smallest positive float. With a zIndex of 0 this lands just
            // above 0, while for a zIndex of 5 the sum rounds back to exactly 5.
            polyline.setZIndex(zIndex + Float.MIN_VALUE);
        }

        if(startMarker != null) {
            startMarker.setIcon(normalIcon);
        }

        if(pointMarkers.isEmpty())
            return;

        for(Marker m: pointMarkers) {
            m.setVisible(false);
        }
    }

    public void onSelectMarker(@NonNull Marker marker) {
        if(!marker.getTitle().equalsIgnoreCase(getModel().getCode()))
            return;

        if(outlinePolyline != null) {
            outlinePolyline.setVisible(true);
        }

        if(polyline != null) {
            // 1000 lifts the selected line above tracks drawn at their base zIndex, as long as
            // those values are below 1000.
            polyline.setZIndex(1000);
        }

        if(startMarker != null) {
            startMarker.setIcon(selectedIcon);
        }

        // Intermediate point markers are created lazily on first selection
        if(pointMarkers.isEmpty()) {
            final List<SpaghettiPlotPoint> points = model.points;
            // Starts at 1 and stops before the last index because the start and end markers
            // already cover those points. A 5-point track gets markers for points 1, 2 and 3, and
            // a 3-point track gets one.
            for(int i = 1; i < points.size() - 1; ++i) {
                final SpaghettiPlotPoint point = points.get(i);
                final MarkerOptions options = new MarkerOptions()
                        .position(point.coordinate)
                        .visible(true)
                        .anchor(0.5f, 0.5f)
                        .icon(selectedIcon)
                        .title(model.getCode())
                        .zIndex(zIndex);
                Marker pointMarker = layer.addMarker(options);
                // Each marker is tagged with its point, so a click on it can report which forecast
                // point was chosen.
                pointMarker.setTag(point);
                pointMarkers.add(pointMarker);
            }
        }
        else {
            for(Marker m: pointMarkers) {
                m.setVisible(true);
            }
        }

        if(this.pointClickListener != null) {
            // Reports the tag of the selecting marker, which is the start, end or intermediate
            // point. A matching marker without a tag passes null.
            this.pointClickListener.onSpaghettiPlotModelPointClick(this, (SpaghettiPlotPoint) marker.getTag());
        }
    }

    public void presentSpaghettiPlotModel(@NonNull final SpaghettiPlotModel model) {
        Preconditions.checkNotNull(model, "mModel cannot be null");

        this.model = model;

        final List<SpaghettiPlotPoint> points = model.points;
        // With two or fewer points nothing is drawn and the icons, markers and lines stay null.
        // Select, deselect and remove then only reach null-checked fields or an empty list.
        if(points.size() > 2) {
            // Icons are 15 dp square, for example 45 px at density 3.
            final int size = (int) (15 * density);

            normalIcon = SpaghettiResources.createMarkerIcon(size, size, density, model.color, false);
            selectedIcon = SpaghettiResources.createMarkerIcon(size, size, density, model.color, true);

            SpaghettiPlotPoint point = points.get(0);
            MarkerOptions options = new MarkerOptions()
                    .position(point.coordinate)
                    .visible(true)
                    .anchor(0.5f, 0.5f)
                    .icon(normalIcon)
                    .title(model.getCode())
                    .zIndex(zIndex);
            startMarker = layer.addMarker(options);
            startMarker.setTag(point);

            point = points.get(points.size() - 1);
            // Label background is the model color darkened by 100 per channel
            int r = (Color.red(model.color) - 100 > 0 ? Color.red(model.color) - 100 : 0);
            int g = (Color.green(model.color) - 100 > 0 ? Color.green(model.color) - 100 : 0);
            int b = (Color.blue(model.color) - 100 > 0 ? Color.blue(model.color) - 100 : 0);
            // For example, a colour with red 230, green 80 and blue 150 gives a label colour of
            // 130, 0, 50.
            int textColor = Color.rgb(r, g ,b);
            // The cache key combines size, label colour and model name, so tracks that share all
            // three reuse one descriptor. getTextBitmap receives the colour as its second
            // argument.
            final String text = String.format(Locale.US, "Spaghetti_Text_%d_%d_", size, textColor) + model.name;
            BitmapDescriptor descriptor = MediaManager.getInstance().getBitmapDescriptorFromCache(text);
            if(descriptor == null) {
                descriptor = BitmapDescriptorFactory.fromBitmap(SpaghettiResources.getTextBitmap(size, textColor, model.name));
                MediaManager.getInstance().addBitmapDescriptorToCache(text, descriptor);
            }
            options = new MarkerOptions()
                    .position(point.coordinate)
                    .visible(true)
                    .anchor(0.5f, 0.5f)
                    .icon(descriptor)
                    .title(model.getCode())
                    .zIndex(zIndex);
            endMarker =  layer.addMarker(options);
            endMarker.setTag(point);

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.zIndex(zIndex);
            polylineOptions.width(2 * density);
            int color = model.color;
            // A colour of 0 is fully transparent, so it is replaced by a fixed fallback colour for
            // the main line. The start icon and label are still built with 0.
            if(color == 0) {
                color = Color.parseColor("#C82D71AD");
            }
            polylineOptions.color(color);

            for(SpaghettiPlotPoint p: points) {
                polylineOptions.add(p.coordinate);
            }

            polyline = layer.addPolyline(polylineOptions);

            // Reuses the same options, which already hold every point, to draw the outline. The
            // outline is twice the main width, white and at the base z-index, and it is hidden
            // until selection.
            polylineOptions.zIndex(zIndex + Float.MIN_VALUE);
            polylineOptions.width(4 * density);
            polylineOptions.color(Color.WHITE);
            outlinePolyline = layer.addPolyline(polylineOptions);
            outlinePolyline.setVisible(false);
        }
    }

    /**
     * Removes the lines and the start, end and point markers from the layer. The model and icons
     * are kept, and clearing pointMarkers means a later selection would build fresh point markers.
     */
    public void removeSpaghettiPlotModel() {
        if(polyline != null) {
            polyline.remove();
        }

        if(outlinePolyline != null) {
            outlinePolyline.remove();
        }

        if(startMarker != null) {
            layer.removeMarker(startMarker);
        }

        if(endMarker != null) {
            layer.removeMarker(endMarker);
        }

        for(Marker pointMarker: pointMarkers) {
            if(pointMarker != null)
                layer.removeMarker(pointMarker);
        }
        pointMarkers.clear();
    }

    /**
     * Passing null stops point clicks being reported. SpaghettiPlotPresenter does this before
     * tearing a track down.
     */
    public void setPointClickListener(@Nullable OnSpaghettiPlotModelPointClickListener pointClickListener) {
        this.pointClickListener = pointClickListener;
    }
}
