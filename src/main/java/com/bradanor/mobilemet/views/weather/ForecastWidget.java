/*
 * Abstract home-screen widget provider that refreshes its widget instances one at a time and
 * rebuilds a single widget when it is moved to a new place. onUpdate and the timer, screen-on and
 * job-service broadcasts fill pendingWidgetIds and call updateNextWidget. That method takes one
 * id, builds fresh RemoteViews and a model from the subclass hooks, and starts a weather update.
 * Its WidgetRefreshHandler pushes the views and calls updateNextWidget again, so the queue drains
 * through callbacks. onDeleted clears per-widget storage and cancels the shared alarm once no
 * listed provider has instances left. timeSinceLastUpdate is static and shared by every subclass.
 */
package com.bradanor.mobilemet.views.weather;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.utils.WidgetUpdateTimer;
import com.bradanor.mobilemet.utils.images.BitmapUtils;
import com.sybemex.forecastsdk.utils.Logger;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public abstract class ForecastWidget extends AppWidgetProvider {
    public static final String TAG = "BaronWx:ForecastWidget";
    /**
     * Every provider class that onDeleted checks before cancelling the shared update alarm; a new
     * provider subclass must be added here or its instances will not keep the alarm alive.
     */
    public static final List<Class<?>> newWidgets = Arrays.asList(SmallForecastDaysWidget.class, MidiForecastDaysWidget.class, BigForecastDaysWidget.class, SmallForecastHoursWidget.class, MidiForecastHoursWidget.class, BigForecastHoursWidget.class, SmallForecastCurrentWidget.class, MidiForecastCurrentWidget.class, BigForecastCurrentWidget.class, SmallMapWidget.class, MidiMapWidget.class, BigMapWidget.class);
    public static final String MAP_CLICKED = "weatherWidgetMapButtonClick";
    public static final String CONFIG_CLICKED = "weatherWidgetConfigButtonClick";
    public static final String UPDATE_LOCATION = "WeatherWidgetUpdateLocation";

    public static final String ADD_LOCATION = "WeatherWidgetAddLocation";
    public static final String SCREEN_REFRESH = "weatherWidgetUpdateForScreenOn";
    public static final String UPDATE_FOR_TIMER = "WeatherWidgetUpdateForTimer";
    public static final String JOB_SERVICE_UPDATE = "WeatherWidgetUpdateForJobService";
    /**
     * Null until the first timer, screen-on or job-service broadcast in this process, and written
     * by whichever subclass receives it.
     */
    public static Date timeSinceLastUpdate;

    public static Date getTimeSinceLastUpdate() {
        return timeSinceLastUpdate;
    }

    /**
     * True when no refresh has been recorded yet, or when at least 20 minutes (1200 s) have
     * passed; e.g. 1,250,000 ms since the last refresh gives 1250 s, which is at least 1200, so
     * the result is true.
     */
    public static boolean shouldUpdateIfScreenIsOff() {
        if (getTimeSinceLastUpdate() == null) {
            return true;
        }

        final int updateThreshold = 20 * 60; // in seconds
        Date now = new Date();
        long diff = now.getTime() - getTimeSinceLastUpdate().getTime();
        // Integer division by 1000.0 and the int cast truncate to whole seconds, so 1,199,999 ms
        // counts as 1199 s and is still below the threshold.
        int seconds = (int)(diff / 1000.0);
        return seconds >= updateThreshold;
    }

    /**
     * Per-instance FIFO of widget ids waiting to refresh; the raw list holds boxed Integers, which
     * the (int) cast in updateNextWidget unboxes.
     */
    public final ArrayList pendingWidgetIds = new ArrayList<Integer>();

    /**
     * Handles exactly one queued id per call and does nothing once the queue is empty; the mode-1
     * WidgetRefreshHandler calls back here on both success and failure, so one failing widget does
     * not stop the rest.
     */
    public final void updateNextWidget(final Context context, final AppWidgetManager manager) {

        if (pendingWidgetIds.isEmpty()) {
            return;
        }
        // remove(0) takes the oldest queued id, so widgets refresh in the order the ids were
        // added.
        int widgetId = (int) pendingWidgetIds.remove(0);
        RemoteViews rv = new RemoteViews(context.getPackageName(), getWidgetLayout());
        ForecastWidgetModel model = getWidgetModel(context, widgetId, rv);
        model.setupLoaded(context);
        // The handler gets the same rv the model writes into, so the views it pushes to the
        // manager carry the model's changes.
        model.updateWeather(context, new WidgetRefreshHandler(this, manager, widgetId, rv, context));


    }



    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass call runs first so the standard widget broadcasts still reach onUpdate
        // and onDeleted before the custom actions below are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();

        Logger.dLog(TAG, "ForecastWidget onReceive() " + intent.getAction(), context);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int widgetId;
        // Objects.equals tolerates a null action, which simply matches neither branch.
        if (Objects.equals(action, ADD_LOCATION) || Objects.equals(action, UPDATE_LOCATION)) {

            // Missing extras fall back to -1 for the id and 0.0 for the coordinates.
            widgetId = intent.getIntExtra("widgetId", -1);
            String placeID = intent.getStringExtra("widgetPlaceId");
            double lat = intent.getDoubleExtra("widgetLatitude", 0.0);
            double lon = intent.getDoubleExtra("widgetLongitude", 0.0);
            String placeName = intent.getStringExtra("widgetPlaceName");
            String path = intent.getStringExtra("widgetBitmap");


            //set everything up again, new location
            int colorScheme = intent.getIntExtra("widgetColorScheme", 0);
            RemoteViews rv = new RemoteViews(context.getPackageName(), getWidgetLayout());
            ForecastWidgetModel model = getWidgetModel(context, widgetId, rv);
            // The config intent is rebuilt from the new place data, so tapping the widget root
            // reopens configuration with that place.
            PendingIntent pending = model.getPendingConfigIntent(context, widgetId, colorScheme, placeName, placeID, lat, lon);

            //redirect
            rv.setOnClickPendingIntent(R.id.forecast_widget_root_layout, pending);

            model.updateColorScheme(context, colorScheme);

            // Only map models keep a snapshot bitmap path.
            if (model instanceof MapWidgetModel) {
                ((MapWidgetModel)model).updateBitmapPath(path);
            }

            // A mode-0 handler makes a successful location setup trigger updateWeather on the same
            // model; a failure is only logged.
            model.setupForLocation(placeID, lat, lon, placeName, colorScheme, context,
                    new WidgetRefreshHandler(model, context, manager, widgetId, rv));

            // Pushes rv at once, before the asynchronous setup completes, so the new click intent
            // is active immediately.
            manager.updateAppWidget(widgetId, rv);

        } else if (Objects.equals(action, UPDATE_FOR_TIMER) || Objects.equals(action, SCREEN_REFRESH) || Objects.equals(action, JOB_SERVICE_UPDATE)) {
            // Feeds shouldUpdateIfScreenIsOff.
            timeSinceLastUpdate = new Date();
            // Looks up only the instances of the concrete provider that getClazz names.
            int[] allWidgetIds = manager.getAppWidgetIds(new ComponentName(context, getClazz()));

            Logger.eLog(TAG, action + " allWidgetIds size: " + allWidgetIds.length, context);

            // Clearing first replaces ids left from an earlier pass instead of appending
            // duplicates.
            pendingWidgetIds.clear();

            for (int id : allWidgetIds) {
                Logger.eLog(TAG, "Timer Refresh for " + id, context);
                pendingWidgetIds.add(id);
            }

            updateNextWidget(context, manager);

        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        Logger.iLog(TAG, "ForecastWidget onDeleted", context);

        for (int widgetId : appWidgetIds) {
            // The name "WeatherWidget_<id>" matches the preferences file that
            // LocationUpdateListener writes.
            String preferenceName = "WeatherWidget" + '_' + widgetId;
            SharedPreferences prefs = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.apply();

            BitmapUtils.deleteBitmaps(context, widgetId);
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // cancelAlarm takes no widget class, so every provider in newWidgets is checked and the
        // alarm is cancelled only when none has an instance left.
        boolean noWidgetsLeft = true;
        for (Class clazz : newWidgets) {
            int[] res = appWidgetManager.getAppWidgetIds(new ComponentName(context, clazz));
            if (res.length > 0) {
                noWidgetsLeft = false;
                break;
            }
        }

        if (noWidgetsLeft) {
            WidgetUpdateTimer.cancelAlarm(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Logger.dLog(TAG, "ForecastWidget onUpdate", context);

        pendingWidgetIds.clear();

        for (int widgetId : appWidgetIds) {
            pendingWidgetIds.add(widgetId);
        }

        updateNextWidget(context, appWidgetManager);

        // The alarm is set again on every onUpdate, after the first widget refresh has been
        // started.
        WidgetUpdateTimer.setAlarm(context);
    }


    /**
     * Provider class whose instance ids are fetched on timer, screen-on and job-service refreshes.
     */
    public abstract Class<?> getClazz();

    public abstract int getWidgetLayout();

    /**
     * Called for every refresh and every relocation, each time with newly built RemoteViews.
     */
    public abstract ForecastWidgetModel getWidgetModel(final Context context, int widgetID, RemoteViews rv);
}
