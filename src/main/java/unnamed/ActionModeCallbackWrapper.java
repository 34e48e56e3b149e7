package unnamed;

import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportActionModeWrapper;

/**
 * Merged holder. In the task-executor role, handler is the main-thread Handler and mainExecutor
 * posts to it; in the action-mode role it passes menu clicks on to the wrapped callback.
 */
public final class ActionModeCallbackWrapper {
    public Object handler;
    public Object mainExecutor;
    /** Task-executor role: the serial background executor (WorkManager copy). */
    public Object executor;
    // Services role (MainActivity / AppLinker.connection); ComponentInitializer fills the same four
    // slots with dependency providers.
    public Object sync;
    public Object reverseHub;
    public Object autoBackup;
    public Object store;

    public ActionModeCallbackWrapper(Object sync, Object reverseHub, Object autoBackup, Object store) {
        this.sync = sync;
        this.reverseHub = reverseHub;
        this.autoBackup = autoBackup;
        this.store = store;
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        throw new UnsupportedOperationException("ActionModeCallbackWrapper keeps no wrapped callback yet");
    }

    // Action-mode role: the framework callback, the wrapped menus (a SimpleArrayMap) and the context.
    public Object callback;
    public Object menus;
    public Object context;

    public SupportActionModeWrapper wrap(ActionMode mode) {
        return new SupportActionModeWrapper((android.content.Context) context, mode);
    }
}
