/*
 * Schedules the widgets' repeating refresh and keeps the screen-on receiver alongside it. setAlarm
 * and cancelAlarm work as a pair. Both build the same PendingIntent through getPendingIntent, so a
 * cancel matches the alarm that was set. Both also go through screenOnContext, which records the
 * one application context that SCREEN_ON is registered with.
 */
package com.bradanor.mobilemet.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.bradanor.mobilemet.views.weather.ForecastWidget;

/**
 * The alarm that refreshes the home-screen widgets: every half hour it sends
 * WeatherWidgetUpdateForTimer to the app's widget providers, and each refreshes its own widgets.
 * With the alarm, a receiver registered at run time (the only kind that Android tells) sends them
 * weatherWidgetUpdateForScreenOn when the screen comes on and they are due.
 */
public final class WidgetUpdateTimer {
    private static final BroadcastReceiver SCREEN_ON = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is sent while ForecastWidget reports that no refresh is due.
            if (!ForecastWidget.shouldUpdateIfScreenIsOff()) return;
            for (Class<?> widget : ForecastWidget.newWidgets) {
                // setClass makes each broadcast explicit, so it reaches only that provider class.
                context.sendBroadcast(new Intent(ForecastWidget.SCREEN_REFRESH).setClass(context, widget));
            }
        }
    };
    /** The application context that SCREEN_ON is registered with. */
    private static Context screenOnContext;

    public static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(ForecastWidget.UPDATE_FOR_TIMER).setPackage(context.getPackageName());
        // Request code 0 and an equal intent give the same PendingIntent on every call, which
        // cancel() needs in order to match; FLAG_UPDATE_CURRENT reuses the existing one rather
        // than making a second.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so a tick that falls during sleep waits for
        // the next wake; the first tick comes half an hour after this call.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR,
                AlarmManager.INTERVAL_HALF_HOUR, getPendingIntent(context));
        // Registers only once per application context, so repeated setAlarm calls never add the
        // receiver twice.
        if (screenOnContext != context.getApplicationContext()) {
            screenOnContext = context.getApplicationContext();
            screenOnContext.registerReceiver(SCREEN_ON, new IntentFilter(Intent.ACTION_SCREEN_ON));
        }
    }

    public static void cancelAlarm(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getPendingIntent(context));
        // Unregisters only what setAlarm registered, because unregistering a receiver that is not
        // registered throws.
        if (screenOnContext == context.getApplicationContext()) {
            screenOnContext.unregisterReceiver(SCREEN_ON);
            screenOnContext = null;
        }
    }
}
