/*
 * Runs one of three background jobs chosen by the constructor, and the same three object fields
 * hold different things in each mode. For a sensors layer, it splits existing markers into ones to
 * drop and visible sensors into ones to fetch. Then, on the main thread, it removes the drops and
 * starts a METAR request per fetch, each answered through ResponseCallback. For a service
 * connection, it binds the service off the main thread and, on failure, fails every waiting
 * completer of the ConnectionFuture. For an animation controller, it merges the frame times, posts
 * a frame loader per animation and, once released, moves each animation to the current frame.
 */
package app.sensors;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Sensor;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.AnimationController;
import com.bradanor.velocityweather.Map.Layers.Sensors.SensorModel;
import com.bradanor.velocityweather.Map.Layers.Sensors.SensorsLayer;
import com.bradanor.velocityweather.Utilities.HashMapHelper;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.time.ZonedDateTime;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.twa.ConnectionFuture;
import app.widget.WidgetCallbackHandler;

public final class MapTask extends AsyncTask {
    // 0 = sensor refresh for a SensorsLayer, 1 = service binding, 2 = animation frame loading
    public final int mode;
    /**
     * What first, second and target hold depends on mode: for 0 they are the markers to remove,
     * the sensors to fetch and the SensorsLayer; for 1 the application context, the Intent and the
     * ConnectionFuture; for 2 two AtomicIntegers starting at 0 and the AnimationController.
     */
    public final Object first;
    public final Object second;
    public final Object target;

    public MapTask(AnimationController controller) {
        this.mode = 2;
        this.target = controller;
        this.first = new AtomicInteger(0);
        this.second = new AtomicInteger(0);
    }

    /**
     * publishProgress is protected, so this static helper lets other classes in the package report
     * progress for a task; in mode 2 the first two values reach the controller's listener through
     * onProgressUpdate.
     */
    public static void publish(MapTask task, Object[] values) {
        task.publishProgress(values);
    }

    @Override
    public Object doInBackground(Object[] params) {
        switch (this.mode) {
            case 0:
                // Only the first SearchArea in params is read.
                SearchArea searchArea = ((SearchArea[]) params)[0];
                LatLngBounds bounds = searchArea.bounds;
                float minPriorty = searchArea.minPriority;
                SensorsLayer sensorsLayer = (SensorsLayer) this.target;
                // Existing markers outside the area or below the priority cut are collected for removal
                for (SensorModel mr : (Collection<SensorModel>) sensorsLayer.sensorMarkers.values()) {
                    Sensor sensor = mr.station;
                    // A marker is dropped when its sensor is outside the bounds or its priority is
                    // not below the cut. For example, priority 5 against 5 gives 0 and is dropped,
                    // while 2 against 5 gives -3 and stays.
                    if (!bounds.contains(sensor.coordinate) || sensor.priority - minPriorty >= 0.0f) {
                        ((ArrayList) this.first).add(mr);
                    }
                }
                // Visible sensors without a marker yet are collected for loading
                for (Sensor candidate : sensorsLayer.sensors) {
                    boolean add = true;
                    // This is the exact inverse of the drop test above, so a sensor is never both
                    // fetched and dropped in one run.
                    if (bounds.contains(candidate.coordinate) && candidate.priority - minPriorty < 0.0f) {
                        // Presence is checked by identity against each marker's station, which
                        // scans all markers once for every candidate.
                        Iterator<SensorModel> it = ((Collection<SensorModel>) sensorsLayer.sensorMarkers.values()).iterator();
                        while (true) {
                            if (it.hasNext()) {
                                if (it.next().station == candidate) {
                                    add = false;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                        if (add) {
                            ((ArrayList) this.second).add(candidate);
                        }
                    }
                }
                return null;
            case 1:
                ConnectionFuture connectionFuture = (ConnectionFuture) this.target;
                RuntimeException runtimeException = null;
                try {
                    // A false return means no connection was made, so the connection is still
                    // unbound and an error is returned for onPostExecute to deliver.
                    if (((Context) this.first).bindService((Intent) this.second, connectionFuture, 4097)) {
                        return null;
                    }
                    ((Context) this.first).unbindService(connectionFuture);
                    return new IllegalStateException("Could not bind to the service");
                } catch (SecurityException e) {
                    runtimeException = e;
                    Log.w("TWAConnectionPool", "SecurityException while binding.", e);
                    return runtimeException;
                }
            default:
                // One latch of count one is handed to every frame loader, and this thread waits on
                // it, so onPostExecute runs only after it is released.
                CountDownLatch countDownLatch = new CountDownLatch(1);
                // Blocks until every animation has reported its instance times.
                loadFrameTimes((AnimationController) this.target);
                // Iterates a copy, so changes to the controller's list while posting do not affect
                // this loop.
                Iterator it = new ArrayList(((AnimationController) this.target).animations).iterator();
                // With no animations nothing is posted, so the wait is released here.
                if (!it.hasNext()) {
                    countDownLatch.countDown();
                }
                while (it.hasNext()) {
                    new Handler(Looper.getMainLooper()).post(new AnimationFramesLoader(this, 8, (Animation) it.next(), countDownLatch));
                }
                try {
                    countDownLatch.await();
                    break;
                } catch (InterruptedException ignored) {
                    break;
                }
        }
        return null;
    }

    @Override
    public void onCancelled() {
        switch (this.mode) {
            case 0:
                super.onCancelled();
                ((ArrayList) this.first).clear();
                ((ArrayList) this.second).clear();
                return;
            default:
                super.onCancelled();
                return;
        }
    }

    @Override
    public void onPostExecute(Object object) {
        switch (this.mode) {
            case 0:
                super.onPostExecute((Void) object);
                SensorsLayer sensorsLayer = (SensorsLayer) this.target;
                // This runs on the main thread. Each collected model is looked up by value to find
                // its Marker keys, and each key is removed from the layer and from the map.
                Iterator it = ((ArrayList) this.first).iterator();
                while (it.hasNext()) {
                    SensorModel station = (SensorModel) it.next();
                    HashMap hashMap = sensorsLayer.sensorMarkers;
                    Iterator markers = HashMapHelper.getKeysByValue(hashMap, station).iterator();
                    while (markers.hasNext()) {
                        Marker marker = (Marker) markers.next();
                        sensorsLayer.removeMarker(marker);
                        hashMap.remove(marker);
                    }
                }
                // Fetches start only while the task is not cancelled, and ResponseCallback checks
                // cancellation again before adding a marker.
                if (!isCancelled()) {
                    Iterator pending = ((ArrayList) this.second).iterator();
                    while (pending.hasNext()) {
                        Sensor next = (Sensor) pending.next();
                        VelocityWeatherAPI.observation().getMETAR(next.identifier).executeAsync(new ResponseCallback(this, next));
                    }
                    return;
                }
                return;
            case 1:
                Exception exception = (Exception) object;
                // A null result means the binding succeeded, so the future is left as it is.
                if (exception != null) {
                    ConnectionFuture connectionFuture = (ConnectionFuture) this.target;
                    // Every waiting completer gets the same exception, then the list is emptied,
                    // cleanup runs, and the future records state 3 and the failure.
                    Iterator waiting = connectionFuture.completers.iterator();
                    while (waiting.hasNext()) {
                        CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) waiting.next();
                        completer.setException(exception);
                    }
                    connectionFuture.completers.clear();
                    connectionFuture.cleanup.run();
                    connectionFuture.state = 3;
                    connectionFuture.failure = exception;
                    return;
                }
                return;
            default:
                super.onPostExecute((Void) object);
                AnimationController controller = (AnimationController) this.target;
                // The finished task is cleared, so the next prepareAnimation runs again. Every
                // animation then moves to the time of the current frame index.
                controller.prepareTask = null;
                // When loadFrameTimes completed, its runnable was posted to the main looper before
                // this callback, so frameTimes already holds the merged times here; if there are
                // none, no animation is moved.
                if (controller.frameTimes.isEmpty()) {
                    return;
                }
                ZonedDateTime time = (ZonedDateTime) controller.frameTimes.get(controller.getFrameIndex());
                Iterator animations = new ArrayList(controller.animations).iterator();
                while (animations.hasNext()) {
                    ((Animation) animations.next()).updateFrame(time);
                }
                return;
        }
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        switch (this.mode) {
            case 2:
                // The first two Integers are passed on to the listener in order.
                Integer[] params = (Integer[]) values;
                super.onProgressUpdate(params);
                AnimationController controller = (AnimationController) this.target;
                controller.listener.onAnimationLoadingProgressChanged(controller, params[0], params[1]);
                return;
            default:
                super.onProgressUpdate(values);
                return;
        }
    }

    /**
     * The frame times of the controller: the instance times of all its animations, in order and
     * without repeats. Waits until every animation has delivered its times.
     */
    public static void loadFrameTimes(AnimationController controller) {
        // A snapshot of the animations fixes the latch count, and each animation gets its own
        // list, filled through a WidgetCallbackHandler that holds the latch.
        ArrayList animations = new ArrayList(controller.animations);
        CountDownLatch loaded = new CountDownLatch(animations.size());
        ArrayList<ArrayList> times = new ArrayList<>();
        for (Object animation : animations) {
            ArrayList instanceTimes = new ArrayList();
            times.add(instanceTimes);
            ((Animation) animation).loadInstances(new WidgetCallbackHandler(loaded, instanceTimes, 0));
        }
        try {
            // An interrupt returns without touching frameTimes.
            loaded.await();
        } catch (InterruptedException e) {
            return;
        }
        // The TreeSet sorts and merges: for example, 10:00, 10:10 and 10:05, 10:10 give 10:00,
        // 10:05, 10:10.
        TreeSet frameTimes = new TreeSet();
        for (ArrayList instanceTimes : times) {
            frameTimes.addAll(instanceTimes);
        }
        // Replaced on the main thread, where the frames are shown, ahead of the frame loading.
        new Handler(Looper.getMainLooper()).post(() -> {
            controller.frameTimes.clear();
            controller.frameTimes.addAll(frameTimes);
        });
    }

    /**
     * Sensor mode starts with two empty lists: markers to remove and sensors to fetch.
     */
    public MapTask(SensorsLayer sensorsLayer) {
        this.mode = 0;
        this.target = sensorsLayer;
        this.first = new ArrayList();
        this.second = new ArrayList();
    }

    public MapTask(Context context, Intent intent, ConnectionFuture connectionFuture) {
        this.mode = 1;
        // Only the application context is kept, so the task holds no shorter-lived context while
        // binding.
        this.first = context.getApplicationContext();
        this.second = intent;
        this.target = connectionFuture;
    }
}
