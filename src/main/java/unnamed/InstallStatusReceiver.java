package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import kotlin.Pair;
import kotlinx.coroutines.CompletableDeferred;

/**
 * Receives the package installer's status for an update install. A request for the user's
 * confirmation opens the installer's screen; any final status completes outcome with
 * (status, message).
 */
public final class InstallStatusReceiver extends BroadcastReceiver {
    public final Activity activity;
    public final CompletableDeferred outcome;

    public InstallStatusReceiver(Activity activity, CompletableDeferred outcome) {
        this.activity = activity;
        this.outcome = outcome;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            if (confirm != null) {
                activity.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
        outcome.complete(new Pair(status, intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE)));
    }
}
