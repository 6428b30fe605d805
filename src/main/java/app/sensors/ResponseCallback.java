/*
 * Receives API responses in one of two roles chosen by the constructor. For a sensor, a METAR
 * condition with a temperature becomes a marker on the task's SensorsLayer unless the task was
 * cancelled, and errors add nothing. For a storm vector, the returned placemarks are shown in the
 * info layout and its progress is refreshed. In that role, the loader's request field is cleared
 * on success and on error.
 */
package app.sensors;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.PlacemarkArray;
import com.bradanor.velocityweather.Core.Models.Miscellaneous.Sensor;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVector;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Map.Layers.Sensors.SensorsLayer;
import com.bradanor.velocityweather.UI.StormVectors.StormVectorInfoLayout;
import com.bradanor.velocityweather.UI.StormVectors.StormVectorInfoLoader;

import app.requests.RequestHandle;
import app.stormvectors.LayoutHolder;

public final class ResponseCallback implements UIThreadAPICallback {
    // 0 = METAR observation for a sensor, 1 = placemarks for a storm vector
    public final int kind;
    /**
     * The owner is the MapTask or the StormVectorInfoLoader; the payload is the Sensor or the
     * request handle.
     */
    public final Object owner;
    public final Object payload;

    public ResponseCallback(StormVectorInfoLoader loader, RequestHandle handle, StormVector vector) {
        this.kind = 1;
        this.owner = loader;
        this.payload = handle;
    }

    @Override
    public void onResponse(Object value) {
        switch (this.kind) {
            case 0:
                Condition condition = (Condition) value;
                MapTask mapTask = (MapTask) this.owner;
                // A condition without a temperature gives no marker, and the cancel check keeps
                // late responses from adding markers after the task was cancelled.
                if (condition.temperature != null && !mapTask.isCancelled()) {
                    ((SensorsLayer) mapTask.target).addSensorMarker((Sensor) this.payload, condition);
                    return;
                }
                return;
            default:
                PlacemarkArray result = (PlacemarkArray) value;
                StormVectorInfoLayout stormVectorInfoLayout = (StormVectorInfoLayout) ((LayoutHolder) this.payload).layout;
                stormVectorInfoLayout.showPlacemarks(stormVectorInfoLayout.stormVector, result);
                // Progress is set again from the bar's own current value, which refreshes the
                // layout without changing the amount.
                stormVectorInfoLayout.updateProgress(stormVectorInfoLayout.progressBar.getProgress());
                ((StormVectorInfoLoader) ((StormVectorInfoLoader) this.owner)).request = null;
                return;
        }
    }

    @Override
    public void onError(Error error) {
        switch (this.kind) {
            case 0:
                break;
            default:
                // A failed request is cleared as well, so a new one can start.
                ((RequestHandle) this.payload).getClass();
                ((StormVectorInfoLoader) this.owner).request = null;
                break;
        }
    }

    private final void reportError(Error error) {
    }

    public ResponseCallback(MapTask mapTask, Sensor sensor) {
        this.kind = 0;
        this.owner = mapTask;
        this.payload = sensor;
    }
}
