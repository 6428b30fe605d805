package com.bradanor.mobilemet.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bradanor.mobilemet.views.weather.ForecastWidget;

/**
 * The alarm that refreshes the home-screen widgets: every half hour it sends
 * WeatherWidgetUpdateForTimer to the app's widget providers, and each refreshes its own widgets.
 */
public final class WidgetUpdateTimer {

    public static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(ForecastWidget.UPDATE_FOR_TIMER).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HALF_HOUR,
                AlarmManager.INTERVAL_HALF_HOUR, getPendingIntent(context));
    }

    public static void cancelAlarm(Context context) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getPendingIntent(context));
    }
}
