package unnamed;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityOptionsCompat;

/** A registered activity-result launcher (BaseActivity.registerForResult hands these out). */
public final class PermissionLauncher extends ActivityResultLauncher<Object> {
    public final ActivityResultLauncher launcher;

    public PermissionLauncher(ActivityResultLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void launch(Object input, ActivityOptionsCompat options) {
        this.launcher.launch(input, options);
    }

    @Override
    public void unregister() {
        this.launcher.unregister();
    }

    @Override
    public ActivityResultContract<Object, ?> getContract() {
        return this.launcher.getContract();
    }
}
