/*
 * Receives a finished map snapshot and saves its bitmap with BitmapUtils.save, keyed by widget id,
 * place and a size label. Whatever save returns goes to the WidgetCallbackHandler's
 * onWidgetBitmapReady.
 */
package app.widget;

import com.bradanor.mobilemet.activities.widgets.BigMapWidgetConfigActivity;
import com.bradanor.mobilemet.activities.widgets.MidiMapWidgetConfigActivity;
import com.bradanor.mobilemet.activities.widgets.WidgetConfigActivity;
import com.bradanor.mobilemet.utils.images.BitmapUtils;
import com.mapbox.mapboxsdk.snapshotter.MapSnapshot;
import com.mapbox.mapboxsdk.snapshotter.MapSnapshotter;

public final class SnapshotReadyHandler implements MapSnapshotter.SnapshotReadyCallback{
    public final WidgetConfigActivity activity;
    public final WidgetCallbackHandler callback;

    public SnapshotReadyHandler(WidgetConfigActivity activity, WidgetCallbackHandler callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The size label comes from the activity subclass: big for BigMapWidgetConfigActivity, midi
     * for MidiMapWidgetConfigActivity, small otherwise. selectedLocation must still be non-null
     * when the callback runs.
     */
    @Override // com.mapbox.mapboxsdk.snapshotter.MapSnapshotter.SnapshotReadyCallback
    public final void onSnapshotReady(MapSnapshot mapSnapshot) {
        // Saves the snapshot under the widget size and passes the saved path on
        this.callback.onWidgetBitmapReady(BitmapUtils.save(this.activity.getApplicationContext(), this.activity.appWidgetId, this.activity.selectedLocation.placeID, this.activity.selectedLocation.isDefault, this.activity instanceof BigMapWidgetConfigActivity ? "big" : this.activity instanceof MidiMapWidgetConfigActivity ? "midi" : "small", mapSnapshot.getBitmap()));
    }
}
