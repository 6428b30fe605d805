// Stand-in for the Mapbox Maps SDK's MapSnapshotter. It loads the options' style the way a map does
// (through HttpRequestUtil's client) and, as a renderer that draws nothing, hands back a plain bitmap
// of the requested size; a style that cannot be loaded goes to the ErrorHandler. Both answers come
// on the main looper.
package com.mapbox.mapboxsdk.snapshotter;

import android.content.Context;
import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.maps.Style;

public class MapSnapshotter {
    private final Options options;

    public MapSnapshotter(Context context, Options options) {
        this.options = options;
    }

    public void start(SnapshotReadyCallback callback, ErrorHandler errorHandler) {
        // The logo and camera options are never read here, whereas the SDK's snapshotter frames
        // the given camera and draws the Mapbox logo when logo is true.
        options.styleBuilder.load(
                style -> callback.onSnapshotReady(new MapSnapshot(
                        Bitmap.createBitmap(options.width, options.height, Bitmap.Config.ARGB_8888))),
                errorHandler::onError);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(MapSnapshot snapshot);
    }

    public interface ErrorHandler {
        void onError(String error);
    }

    public static class Options {
        final int width;
        final int height;
        Style.Builder styleBuilder;
        boolean logo = true;
        CameraPosition cameraPosition;

        public Options(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Options withStyleBuilder(Style.Builder builder) {
            styleBuilder = builder;
            return this;
        }

        public Options withLogo(boolean logo) {
            this.logo = logo;
            return this;
        }

        public Options withCameraPosition(CameraPosition cameraPosition) {
            this.cameraPosition = cameraPosition;
            return this;
        }
    }
}
