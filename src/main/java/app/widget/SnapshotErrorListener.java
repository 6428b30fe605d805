/*
 * Handles a failed map snapshot on the widget configuration screen by clearing locationSet and
 * telling the user to press the add button again.
 */
package app.widget;

import android.widget.Toast;

import com.bradanor.mobilemet.activities.widgets.WidgetConfigActivity;
import com.mapbox.mapboxsdk.snapshotter.MapSnapshotter;

public final class SnapshotErrorListener implements MapSnapshotter.ErrorHandler{
    public final WidgetConfigActivity activity;

    public SnapshotErrorListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override // com.mapbox.mapboxsdk.snapshotter.MapSnapshotter.ErrorHandler
    public final void onError(String error) {
        // Clearing the flag lets WidgetAddClickListener accept the next add tap, which it refuses
        // for map widgets while locationSet is true.
        this.activity.locationSet = false;
        Toast.makeText(this.activity.getApplicationContext(), "We couldn't create the Map snapshot, you can press add widget button again.", Toast.LENGTH_LONG).show();
    }
}
