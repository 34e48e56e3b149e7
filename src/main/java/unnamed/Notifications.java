package unnamed;

import android.content.Context;

/** Whether the app may show notifications now (NotificationPermission). */
public final class Notifications {
    public static boolean areAllowed(Context context) {
        return NotificationPermission.isAllowed(context);
    }
}
