package unnamed;

import android.content.Intent;
import android.net.Uri;

/** Intent extras the typed way (Android 13 and newer). */
public final class IntentHelper {
    public static Uri getStreamUri(Intent intent) {
        return intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
    }
}
