/*
 * Timer callback that reports the string "timeout" through a new SnapshotErrorListener for the
 * configuration activity.
 */
package app.timer;

import com.bradanor.mobilemet.activities.widgets.WidgetConfigActivity;

import java.util.TimerTask;

import app.widget.SnapshotErrorListener;

/**
 * Type 1: the map snapshot of the configuration screen did not come in time (the task runs 25 s
 * after the radar layer was asked for, unless the snapshot cancelled it), so the screen reports it
 * as a failed snapshot and the add button may be pressed again.
 */
public final class WidgetConfigTimerTask extends TimerTask {
    public final WidgetConfigActivity activity;
    public final int type;

    public WidgetConfigTimerTask(WidgetConfigActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        // TimerTask runs on the Timer's own thread, so the report goes through runOnUiThread
        // before it touches views.
        activity.runOnUiThread(() -> new SnapshotErrorListener(activity).onError("timeout"));
    }
}
