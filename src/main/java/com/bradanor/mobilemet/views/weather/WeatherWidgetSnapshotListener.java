/*
 * Takes a finished map snapshot for a widget, saves it through BitmapUtils, puts the reloaded
 * bitmap into the model's remote views and then notifies the widget.
 */
package com.bradanor.mobilemet.views.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.utils.images.BitmapUtils;
import com.mapbox.mapboxsdk.snapshotter.MapSnapshot;
import com.mapbox.mapboxsdk.snapshotter.MapSnapshotter;

public final class WeatherWidgetSnapshotListener implements MapSnapshotter.SnapshotReadyCallback {

    public final MapWidgetModel model;
    public final Context context;

    public WeatherWidgetSnapshotListener(MapWidgetModel mapWidgetModel, Context context) {
        this.model = mapWidgetModel;
        this.context = context;
    }

    @Override
    public void onSnapshotReady(MapSnapshot snapshot) {
        // Maps model.size to the label given to BitmapUtils.save: 2 gives "big", 1 gives "midi",
        // and any other value, e.g. 0, keeps "small".
        String size = "small";
        if (model.size == 2) {
            size = "big";
        } else if (model.size == 1) {
            size = "midi";
        }
        String path = BitmapUtils.save(context.getApplicationContext(), model.widgetID, model.placeID, model.isDefLocation, size, snapshot.getBitmap());
        // An empty path or a failed reload leaves the map image as it was, but the notify below
        // still runs in every case.
        if (!TextUtils.isEmpty(path)) {
            Bitmap bitmap = BitmapUtils.load(path);
            if (bitmap!=null) {
                model.remoteViews.setImageViewBitmap(R.id.map, bitmap);
            }
        }
        model.notifyWidgetOfUpdate(context);
    }
}
