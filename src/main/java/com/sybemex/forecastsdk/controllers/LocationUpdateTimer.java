/*
 * A broadcast receiver that a repeating alarm triggers to restart GPSManager's location updates.
 * setAlarm schedules it, and isAlarmSet tells whether its pending intent exists.
 */
package com.sybemex.forecastsdk.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/** The alarm that restarts GPSManager's location updates every 15 minutes, so the device location stays current. */
public class LocationUpdateTimer extends BroadcastReceiver {
    private static PendingIntent alarmIntent(Context context, int flags) {
        // The request code and intent are the same each time, so isAlarmSet and setAlarm refer to
        // one PendingIntent. FLAG_IMMUTABLE is always added.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, LocationUpdateTimer.class), flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static boolean isAlarmSet(Context context) {
        // FLAG_NO_CREATE returns null instead of making an intent, so this is false before the
        // first setAlarm.
        return alarmIntent(context, PendingIntent.FLAG_NO_CREATE) != null;
    }

    public static void setAlarm(Context context) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake a sleeping device, and inexact repeats let the system
        // shift the times. The first run comes 15 minutes from now.
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, alarmIntent(context, 0));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        GPSManager.getInstance().startRequestedLocationUpdatesNew();
    }
}
