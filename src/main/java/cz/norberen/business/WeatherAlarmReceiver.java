/*
 * Posts at most one weather notification per plan day when an alarm fires. It reads a JSON plan
 * from the "upozorneni" preferences, parses it and checks the day and time window. It then marks
 * the day as done and drops the plan. If notifications are allowed, it posts a notification whose
 * tap opens a deep link into this app. A plan that is missing, unparsable or outside its window
 * ends the call with no change.
 */
package cz.norberen.business;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONObject;

import unnamed.ChooserTitles;
import unnamed.CityMatcher;
import unnamed.Failure;
import unnamed.NotificationPermission;
import unnamed.StringUtils;

/**
 * Příjemce alarmu upozornění — zobrazí oznámení o počasí podle uloženého plánu.
 */
public final class WeatherAlarmReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(
            Context context,
            Intent intent
    ) {
        if (context == null) throw new NullPointerException("context");
        CityMatcher matcher = unnamed.NotificationPermission.matcher;
        long now = System.currentTimeMillis();
        SharedPreferences prefs = context.getSharedPreferences("upozorneni", Context.MODE_PRIVATE);
        String raw = prefs.getString("plan", null);
        // With no stored plan nothing is scheduled, so the receiver just returns.
        if (raw == null) return;
        Object result$GPSUpozornovac;
        // Parse errors are caught and wrapped in a Failure instead of being thrown, so a corrupt
        // plan is treated like no plan and the broadcast does not crash.
        try {
            result$GPSUpozornovac = new JSONObject(raw);
        } catch (Throwable e) {
            result$GPSUpozornovac = new Failure(e);
        }
        JSONObject plan = result$GPSUpozornovac instanceof Failure ? null : (JSONObject) result$GPSUpozornovac;
        if (plan == null) return;

        // The day saved as lastDay comes from the raw plan, while the duplicate check below
        // compares the day in the object returned by parsePlan.
        String day = plan.optString("day");
        String lastDay = prefs.getString("lastDay", null);
        JSONObject p = unnamed.NotificationPermission.parsePlan(plan);
        if (p != null) {
            // If this day matches the last one notified, the call returns, so repeated alarms on
            // one day give only one notification.
            if (StringUtils.equal(p.optString("day"), lastDay)) return;

            // at is in epoch milliseconds. Example: with at at 12:00 the accepted range is 11:55
            // to 18:00. An alarm at 11:54 or 18:01 returns and leaves the plan and lastDay
            // untouched.
            long at = p.optLong("at");
            // Přijatelné okno: ne dřív než 5 min před / ne déle než 6 h po hodině.
            if (now < at - 5 * 60_000L || now > at + 6 * 3_600_000L) return;
        } else {
            return;
        }

        // Označíme den ještě před zobrazením notifikace.
        prefs.edit().putString("lastDay", day).remove("plan").apply();

        // The day is already recorded and the plan removed at this point. A denied permission
        // therefore still uses up the day, and the plan is not tried again.
        if (!unnamed.NotificationPermission.isAllowed(context)) return;

        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm == null) return;
        // This runs on every delivery. Creating a channel whose id already exists does not add a
        // second one.
        nm.createNotificationChannel(new NotificationChannel(
                "pocasi",
                ChooserTitles.translate("Kdy jezdit – počasí"),
                NotificationManager.IMPORTANCE_DEFAULT
        ));

        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("digitalbusiness://akce/demand"));
        open.setPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 4201 with FLAG_UPDATE_CURRENT keeps reusing one PendingIntent slot.
        // FLAG_IMMUTABLE stops other apps from filling in the intent.
        PendingIntent pi = PendingIntent.getActivity(
                context, 4201, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        Notification n = new Notification.Builder(context, "pocasi")
                .setSmallIcon(R.drawable.ic_svatek)
                .setContentTitle(plan.optString("title"))
                .setContentText(plan.optString("text"))
                .setStyle(new Notification.BigTextStyle().bigText(plan.optString("text")))
                .setContentIntent(pi)
                .setAutoCancel(true)
                .build();
        // A fixed id of 4201 makes a newer notification replace an unread one instead of stacking.
        // Title and text come from the raw plan and are empty if their keys are absent.
        nm.notify(4201, n);
    }
}
