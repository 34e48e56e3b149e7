/*
 * Keeps a current value for subclasses that read and track some state, and notifies listeners on
 * the main executor whenever setValue changes that value. Subclasses supply readState,
 * startTracking and stopTracking; setValue updates the value under the lock.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ListenableValueStore {
    public Object currentValue;
    public final ActionModeCallbackWrapper taskExecutor;
    public final Context appContext;
    public final Object lock;
    public final LinkedHashSet listeners;

    public ListenableValueStore(Context context, ActionModeCallbackWrapper taskExecutor) {
        this.taskExecutor = taskExecutor;
        Context applicationContext = context.getApplicationContext();
        this.appContext = applicationContext;
        this.lock = new Object();
        this.listeners = new LinkedHashSet();
    }

    public abstract Object readState();

    public final void setValue(Object value) {
        synchronized (this.lock) {
            Object previous = this.currentValue;
            // A null previous value always counts as a change, so repeated null values each
            // trigger a notification.
            if (previous == null || !previous.equals(value)) {
                this.currentValue = value;
                // The listeners are copied under the lock, so the notification runs over a fixed
                // list even if the set changes afterward.
                List listSnapshot = CollectionsKt.toList(this.listeners);
                ((DispatchingExecutor) this.taskExecutor.mainExecutor).execute(new EvaluateJsRunnable(listSnapshot, 4, this));
            }
        }
    }

    public abstract void startTracking();

    public abstract void stopTracking();
}
