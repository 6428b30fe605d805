// Stand-in for the Mapbox Maps SDK's Style: the layers in drawing order (bottom first), the sources
// and the images of a loaded map style. A style is loaded from the JSON at its URI, fetched through
// HttpRequestUtil's OkHttp client; the ids of its "layers" become the base layers.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.module.http.HttpRequestUtil;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.sources.Source;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class Style {
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    boolean fullyLoaded = true;

    Style() {
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public Layer getLayer(String id) {
        for (Layer layer : layers) {
            if (layer.getId().equals(id)) return layer;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Layer> T getLayerAs(String id) {
        return (T) getLayer(id);
    }

    public void addLayer(Layer layer) {
        addLayerAt(layer, layers.size());
    }

    public void addLayerAt(Layer layer, int index) {
        if (getLayer(layer.getId()) != null) {
            // A duplicate layer id throws IllegalStateException in this stub, unlike the Mapbox
            // SDK, which throws CannotAddLayerException.
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
        layers.add(index, layer);
    }

    public void addLayerBelow(Layer layer, String below) {
        addLayerAt(layer, indexOf(below));
    }

    public void addLayerAbove(Layer layer, String above) {
        addLayerAt(layer, indexOf(above) + 1);
    }

    private int indexOf(String id) {
        Layer layer = getLayer(id);
        if (layer == null) throw new IllegalArgumentException("No layer " + id);
        return layers.indexOf(layer);
    }

    public boolean removeLayer(Layer layer) {
        return layers.remove(layer);
    }

    public List<Source> getSources() {
        return new ArrayList<>(sources.values());
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) {
        return (T) sources.get(id);
    }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            // A duplicate source id throws IllegalStateException in this stub, unlike the Mapbox
            // SDK, which throws CannotAddSourceException.
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    /** A source that a layer still draws is kept, and false is returned. */
    public boolean removeSource(Source source) {
        for (Layer layer : layers) {
            if (source.getId().equals(layer.getSourceId())) return false;
        }
        return sources.remove(source.getId(), source);
    }

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public Bitmap getImage(String name) {
        return images.get(name);
    }

    public void removeImage(String name) {
        images.remove(name);
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    public static class Builder {
        private String uri;
        private final List<Source> sources = new ArrayList<>();
        private final List<Object[]> layersAt = new ArrayList<>();

        public Builder fromUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder withSource(Source source) {
            sources.add(source);
            return this;
        }

        public Builder withLayerAt(Layer layer, int index) {
            layersAt.add(new Object[]{layer, index});
            return this;
        }

        /**
         * Stand-in internal: fetches the style JSON and builds the style with the builder's sources
         * and layers; loaded or failed (with a message) then runs on the main looper.
         */
        public Call load(OnStyleLoaded loaded, Consumer<String> failed) {
            Handler main = new Handler(Looper.getMainLooper());
            Call call = HttpRequestUtil.newCall(uri);
            if (!Mapbox.isConnected()) {
                main.post(() -> failed.accept("Offline: " + uri + " not fetched"));
                return call;
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!call.isCanceled()) main.post(() -> failed.accept("Failed to load style " + uri + ": " + e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try (Response r = response) {
                        if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                        JSONArray jsonLayers = new JSONObject(r.body().string()).optJSONArray("layers");
                        Style style = new Style();
                        // Only each layer's id and source id are read from the JSON: the style's
                        // own sources, images and layer properties are not loaded, so getSource
                        // gives null for the style's sources, unlike a style loaded by the SDK.
                        for (int i = 0; jsonLayers != null && i < jsonLayers.length(); i++) {
                            JSONObject json = jsonLayers.getJSONObject(i);
                            style.layers.add(new Layer(json.getString("id"), json.optString("source", null)) {
                            });
                        }
                        for (Source source : sources) style.addSource(source);
                        for (Object[] layerAt : layersAt) style.addLayerAt((Layer) layerAt[0], (Integer) layerAt[1]);
                        main.post(() -> {
                            if (!call.isCanceled()) loaded.onStyleLoaded(style);
                        });
                    } catch (Exception e) {
                        main.post(() -> failed.accept("Failed to load style " + uri + ": " + e));
                    }
                }
            });
            return call;
        }
    }
}
