package unnamed;

import android.os.Build;

import java.util.Collections;
import java.util.Set;

/** What feedback reports say about the app and the device. */
public final class AppInfo {
    /** Categories a feedback report may carry; any other is sent as "other". */
    public static final Set<String> categories = Collections.singleton("other");

    public static String deviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }
}
