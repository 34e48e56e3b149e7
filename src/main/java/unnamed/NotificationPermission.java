package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.regex.Matcher;

import org.json.JSONObject;

/** The weather notification's plan and whether notifications may be shown. */
public final class NotificationPermission {
    /** The plan's time of day, "H:mm" or "HH:mm". */
    public static final CityMatcher matcher = new CityMatcher("^(\\d{1,2}):(\\d{2})$");

    /**
     * The plan {day "yyyy-MM-dd", at "HH:mm" or epoch milliseconds, title, text} as {day, at in
     * epoch milliseconds}, or null when the day or time is not valid.
     */
    public static JSONObject parsePlan(JSONObject plan) {
        if (plan == null) {
            return null;
        }
        try {
            String day = plan.optString("day");
            LocalDate date = LocalDate.parse(day);
            Object at = plan.opt("at");
            long millis;
            if (at instanceof Number) {
                millis = ((Number) at).longValue();
            } else {
                Matcher m = matcher.pattern.matcher(String.valueOf(at));
                if (!m.matches()) {
                    return null;
                }
                LocalTime time = LocalTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
                millis = date.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            }
            return new JSONObject().put("day", day).put("at", millis);
        } catch (Exception e) {
            return null;
        }
    }

    /** Notifications are on for the app and, from Android 13, the permission is granted. */
    public static boolean isAllowed(Context context) {
        if (Build.VERSION.SDK_INT >= 33
                && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
