/*
 * Lifecycle callback whose one override hands each newly created activity to
 * ReportFragment.injectIfNeededIn.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.EmptyActivityLifecycleCallbacks;
import androidx.lifecycle.ReportFragment;

public final class ActivityCreatedListener extends EmptyActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Throws NullPointerException before any injection when activity is null.
        activity.getClass();
        ReportFragment.Companion state = ReportFragment.Companion;
        state.injectIfNeededIn(activity);
    }
}
