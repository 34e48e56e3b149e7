package unnamed;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.FragmentActivity;

/**
 * The app's activity base. A FragmentActivity, because the biometric prompt of AppLock needs one.
 * The two abstract members are what the shared small lambdas ask of the activity.
 */
public abstract class BaseActivity extends FragmentActivity {

    /** registerForActivityResult with the arguments the other way round; one callback serves several contracts. */
    public final ActivityResultLauncher<Object> registerForResult(ActivityResultCallback callback, ActivityResultContract contract) {
        return registerForActivityResult(contract, callback);
    }

    /** Shows or removes the lock overlay; AppLock's onChange ends here. */
    public abstract void setLocked(boolean locked);

    /** Posts an event ("intent", "foreground", "error:<text>", …) to the page. */
    public abstract void postPageEvent(String event);
}
