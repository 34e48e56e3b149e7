/*
 * Supplies one of several lazily built activity parts from a single Function0, chosen by kind: a
 * saved-state ViewModel factory, a fully-drawn report, a FullyDrawnReporter or a back-press
 * dispatcher. Kind 2 passes a kind-1 instance as the reporter's callback, so that callback calls
 * reportFullyDrawn on the same activity.
 */
package unnamed;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.FullyDrawnReporter;
import androidx.activity.OnBackPressedDispatcher;
import androidx.lifecycle.SavedStateViewModelFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ActivityInitializer extends Lambda implements Function0 {
    public final int kind;
    public final BaseComponentActivity activity;

    public ActivityInitializer(BaseComponentActivity activity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                BaseComponentActivity owner = this.activity;
                Application application = owner.getApplication();
                // Intent extras become the factory's default arguments; a missing intent gives
                // null defaults.
                return new SavedStateViewModelFactory(application, owner, owner.getIntent() != null ? owner.getIntent().getExtras() : null);
            case 1:
                this.activity.reportFullyDrawn();
                return Unit.INSTANCE;
            case 2:
                BaseComponentActivity reporter = this.activity;
                return new FullyDrawnReporter(reporter.reportExecutor, new ActivityInitializer(reporter, 1));
            default:
                BaseComponentActivity host = this.activity;
                OnBackPressedDispatcher dispatcher = new OnBackPressedDispatcher(new ActivityAction(host, 1));
                // On API 33 and later the dispatcher is also tied to the activity lifecycle. When
                // this runs off the main looper, that step is posted to the main thread instead of
                // done inline.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (!StringUtils.equal(Looper.myLooper(), Looper.getMainLooper())) {
                        new Handler(Looper.getMainLooper()).post(new EvaluateJsRunnable(host, 3, dispatcher));
                    } else {
                        host.getLifecycle().addObserver(new BackDispatcherObserver(dispatcher, host));
                    }
                }
                return dispatcher;
        }
    }
}
