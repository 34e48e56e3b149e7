/*
 * When invoked as kind 2, opens a content URI's input stream through the activity's content
 * resolver.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;

import java.io.FileNotFoundException;

/** Lambda over an activity and a content URI; kind 2 opens the URI's input stream. */
public final class ActivityUriCallback implements ArrayProvider {
    public final Activity activity;
    public final int kind;
    public final Uri uri;

    public ActivityUriCallback(Activity activity, int kind, Uri uri) {
        this.activity = activity;
        this.kind = kind;
        this.uri = uri;
    }

    @Override
    public Object invoke() {
        // Any kind other than 2 throws, so this must be built with kind 2.
        if (kind != 2) {
            throw new UnsupportedOperationException("ActivityUriCallback kind " + kind);
        }
        try {
            return activity.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            // A URI that cannot be opened becomes a BackupException, whose message is meant for
            // the user, instead of the raw FileNotFoundException.
            throw new BackupException("Soubor se nepoda\u0159ilo otev\u0159\u00edt.");
        }
    }
}
