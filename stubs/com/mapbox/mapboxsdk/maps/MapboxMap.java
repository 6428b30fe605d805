// Stand-in for the Mapbox Maps SDK's MapboxMap, a map renderer that draws nothing: it keeps the
// style, the camera, the padding, the listeners and the annotations that the app gives it, and
// answers queries from them. queryRenderedFeatures hit-tests the GeoJSON features of the named
// layers' sources through the projection: a symbol by its icon image's box (icon-size, icon-anchor,
// icon-offset), a circle by its radius, a line by its width, a fill by its area. Layers with
// visibility "none" and features that fail the layer's filter are not hit; the topmost layer comes
// first.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public final class MapboxMap {
    private static final Pattern TOKEN = Pattern.compile("\\{([^}]*)\\}");
    final MapView mapView;
    final int[] padding = new int[4];
    CameraPosition camera = new CameraPosition.Builder().build();
    boolean destroyed;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private final List<OnMapLongClickListener> longClickListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> cameraIdleListeners = new ArrayList<>();
    private final List<Style.OnStyleLoaded> awaitingStyle = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private double minZoom = 0;
    private double maxZoom = 22;
    private Style style;
    private Call styleCall;
    private Runnable animationEnd;
    private CancelableCallback animationCallback;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        clickListeners.add(listener);
    }

    public void addOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListeners.add(listener);
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    /** Listeners are asked in the order they were added until one consumes the click. */
    boolean onClick(float x, float y, boolean longClick) {
        LatLng point = getProjection().fromScreenLocation(new PointF(x, y));
        for (Object listener : new ArrayList<Object>(longClick ? longClickListeners : clickListeners)) {
            if (longClick ? ((OnMapLongClickListener) listener).onMapLongClick(point)
                    : ((OnMapClickListener) listener).onMapClick(point)) {
                return true;
            }
        }
        return false;
    }

    // region style

    /**
     * Replaces the style: the current one stops being loaded at once, and the new one is fetched.
     * onStyleLoaded, then every getStyle callback that waited, run on the main looper once it has
     * loaded; a style that cannot be fetched is logged, and no callback runs.
     */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded onStyleLoaded) {
        if (styleCall != null) styleCall.cancel();
        if (style != null) style.fullyLoaded = false;
        style = null;
        styleCall = builder.load(loaded -> {
            if (destroyed) return;
            style = loaded;
            if (onStyleLoaded != null) onStyleLoaded.onStyleLoaded(loaded);
            List<Style.OnStyleLoaded> waiting = new ArrayList<>(awaitingStyle);
            awaitingStyle.clear();
            for (Style.OnStyleLoaded callback : waiting) callback.onStyleLoaded(loaded);
        }, message -> Log.e("Mapbox", message));
    }

    /** The loaded style, or null while none is. */
    public Style getStyle() {
        return style;
    }

    public void getStyle(Style.OnStyleLoaded onStyleLoaded) {
        if (style != null) {
            onStyleLoaded.onStyleLoaded(style);
        } else {
            awaitingStyle.add(onStyleLoaded);
        }
    }

    // endregion

    // region camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 300, null);
    }

    /**
     * The camera takes its new position at once; the callback's onFinish and the idle listeners
     * follow after durationMs. A camera change that comes first cancels the callback instead.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        // A durationMs of 0 is accepted here, as moveCamera passes it; the SDK's animateCamera
        // throws IllegalArgumentException for a duration of 0 or less.
        if (animationEnd != null) {
            main.removeCallbacks(animationEnd);
            animationEnd = null;
            if (animationCallback != null) animationCallback.onCancel();
        }
        CameraPosition position = update.getCameraPosition(this);
        // The camera jumps straight to its end position here, whereas the SDK moves it gradually
        // over durationMs, so camera reads taken during an animation differ.
        camera = new CameraPosition.Builder().target(position.target)
                .zoom(Math.max(minZoom, Math.min(maxZoom, position.zoom))).build();
        animationCallback = callback;
        animationEnd = () -> {
            animationEnd = null;
            if (callback != null) callback.onFinish();
            for (OnCameraIdleListener listener : new ArrayList<>(cameraIdleListeners)) listener.onCameraIdle();
        };
        main.postDelayed(animationEnd, durationMs);
    }

    // endregion

    // region annotations

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every annotation; style layers and sources stay. */
    public void clear() {
        polylines.clear();
    }

    // endregion

    // region queries

    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        return queryRenderedFeatures(new RectF(coordinates.x, coordinates.y, coordinates.x, coordinates.y), layerIds);
    }

    public List<Feature> queryRenderedFeatures(RectF box, String... layerIds) {
        List<Feature> result = new ArrayList<>();
        if (style == null) return result;
        List<String> wanted = Arrays.asList(layerIds);
        List<Layer> layers = style.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            Source source = style.getSource(layer.getSourceId());
            // Only layers on GeoJSON sources are searched here, whereas the SDK also returns
            // features from vector and other sources it has rendered.
            if (!(source instanceof GeoJsonSource) || (!wanted.isEmpty() && !wanted.contains(layer.getId()))
                    || Property.NONE.equals(layer.getPropertyValue("visibility"))) {
                continue;
            }
            List<Feature> features = ((GeoJsonSource) source).querySourceFeatures(layer.getFilter());
            for (int j = features.size() - 1; j >= 0; j--) {
                if (hits(layer, features.get(j), box)) result.add(features.get(j));
            }
        }
        return result;
    }

    private boolean hits(Layer layer, Feature feature, RectF box) {
        Geometry geometry = feature.geometry();
        float density = mapView.getResources().getDisplayMetrics().density;
        float x = box.centerX(), y = box.centerY();
        double reach = Math.hypot(box.width(), box.height()) / 2;
        if (geometry instanceof Point) {
            PointF at = getProjection().toScreenLocation(
                    new LatLng(((Point) geometry).latitude(), ((Point) geometry).longitude()));
            if (layer instanceof SymbolLayer) {
                // Only the icon is tested here; in the SDK a symbol's text is hit as well, and
                // symbols hidden by collision are not hit.
                RectF icon = iconBox(layer, feature, at, density);
                return icon != null && icon.left <= box.right && box.left <= icon.right
                        && icon.top <= box.bottom && box.top <= icon.bottom;
            }
            // The hit radius here is circle-radius alone, whereas the SDK also counts
            // circle-stroke-width.
            return layer instanceof CircleLayer
                    && Math.hypot(at.x - x, at.y - y) <= number(layer, "circle-radius", feature, 5) * density + reach;
        }
        List<List<Point>> paths = paths(geometry);
        if (layer instanceof LineLayer) {
            double halfWidth = number(layer, "line-width", feature, 1) * density / 2;
            for (List<Point> path : paths) {
                for (int i = 1; i < path.size(); i++) {
                    if (distance(x, y, screen(path.get(i - 1)), screen(path.get(i))) <= halfWidth + reach) return true;
                }
            }
        } else if (layer instanceof FillLayer && (geometry instanceof Polygon || geometry instanceof MultiPolygon)) {
            boolean inside = false;
            for (List<Point> ring : paths) {
                for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                    PointF a = screen(ring.get(i)), b = screen(ring.get(j));
                    if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) inside = !inside;
                }
            }
            return inside;
        }
        return false;
    }

    /** The screen box of a feature's icon, or null when its image is not in the style. */
    private RectF iconBox(Layer layer, Feature feature, PointF at, float density) {
        Object name = value(layer, "icon-image", feature);
        if (name == null) return null;
        Matcher token = TOKEN.matcher(name.toString());
        StringBuffer imageName = new StringBuffer();
        while (token.find()) {
            JsonElement property = feature.getProperty(token.group(1));
            token.appendReplacement(imageName, Matcher.quoteReplacement(
                    property == null || property.isJsonNull() ? "" : property.isJsonPrimitive() ? property.getAsString() : property.toString()));
        }
        token.appendTail(imageName);
        Bitmap image = style.getImage(imageName.toString());
        if (image == null) return null;
        float size = number(layer, "icon-size", feature, 1);
        float w = image.getWidth() * size, h = image.getHeight() * size;
        Object anchorValue = value(layer, "icon-anchor", feature);
        String anchor = anchorValue == null ? "center" : anchorValue.toString();
        float left = anchor.contains("left") ? at.x : anchor.contains("right") ? at.x - w : at.x - w / 2;
        float top = anchor.startsWith("top") ? at.y : anchor.startsWith("bottom") ? at.y - h : at.y - h / 2;
        Object offset = value(layer, "icon-offset", feature);
        if (offset instanceof Object[]) {
            left += ((Number) ((Object[]) offset)[0]).floatValue() * size * density;
            top += ((Number) ((Object[]) offset)[1]).floatValue() * size * density;
        }
        return new RectF(left, top, left + w, top + h);
    }

    private Object value(Layer layer, String name, Feature feature) {
        Object value = layer.getPropertyValue(name);
        return value instanceof Expression ? ((Expression) value).evaluate(feature, camera.zoom) : value;
    }

    private float number(Layer layer, String name, Feature feature, float fallback) {
        Object value = value(layer, name, feature);
        return value instanceof Number ? ((Number) value).floatValue() : fallback;
    }

    private static List<List<Point>> paths(Geometry geometry) {
        if (geometry instanceof LineString) return Collections.singletonList(((LineString) geometry).coordinates());
        if (geometry instanceof MultiLineString) return ((MultiLineString) geometry).coordinates();
        if (geometry instanceof Polygon) return ((Polygon) geometry).coordinates();
        List<List<Point>> rings = new ArrayList<>();
        if (geometry instanceof MultiPolygon) {
            for (List<List<Point>> polygon : ((MultiPolygon) geometry).coordinates()) rings.addAll(polygon);
        }
        return rings;
    }

    private PointF screen(Point point) {
        return getProjection().toScreenLocation(new LatLng(point.latitude(), point.longitude()));
    }

    private static double distance(float x, float y, PointF a, PointF b) {
        double dx = b.x - a.x, dy = b.y - a.y;
        double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / (dx * dx + dy * dy)));
        return Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy));
    }

    // endregion

    void onDestroy() {
        destroyed = true;
        if (styleCall != null) styleCall.cancel();
        if (animationEnd != null) main.removeCallbacks(animationEnd);
    }

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onCancel();

        void onFinish();
    }
}
