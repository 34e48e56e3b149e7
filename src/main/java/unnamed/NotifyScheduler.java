package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cz.norberen.business.WeatherAlarmReceiver;

import org.json.JSONObject;

/**
 * Keeps the page's weather notification plan (prefs "upozorneni", "plan") and the alarm that
 * fires WeatherAlarmReceiver at its time. A missing or invalid plan removes both.
 */
public final class NotifyScheduler {

    public static void plan(Context context, JSONObject plan) {
        SharedPreferences prefs = context.getSharedPreferences("upozorneni", Context.MODE_PRIVATE);
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        PendingIntent alarm = PendingIntent.getBroadcast(context, 4201,
                new Intent(context, WeatherAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        JSONObject parsed = NotificationPermission.parsePlan(plan);
        if (parsed == null) {
            prefs.edit().remove("plan").apply();
            if (alarms != null) {
                alarms.cancel(alarm);
            }
            return;
        }
        prefs.edit().putString("plan", plan.toString()).apply();
        if (alarms != null) {
            // Inexact is enough: the receiver accepts the six hours after the planned moment.
            alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, parsed.optLong("at"), alarm);
        }
    }
}
