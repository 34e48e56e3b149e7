/*
 * Forwards a finished task to one listener through an executor; the constructor picks kind by
 * listener type, and dispatch uses kind to decide whether the task's outcome posts a
 * SwitchRunnable.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskDispatcher {
    /**
     * Typed as Object so one class can hold any of the three listener types; kind tells which.
     */
    public final Object listener;
    public final Object lock;
    public final Executor executor;
    // 0: completion listener, 1: failure listener, 2: success listener.
    public final int kind;

    public TaskDispatcher(Executor executor, EditTextWrapper listener) {
        this.kind = 1;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public TaskDispatcher(Executor executor, OnSuccessListener listener) {
        this.kind = 2;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public TaskDispatcher(Executor executor, OnCompleteListener listener) {
        this.kind = 0;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public void dispatch(FinishedTask event) {
        switch (kind) {
            case 1:
                // Kind 1 fires only for tasks that neither succeeded nor were canceled.
                if (!event.isSuccessful() && !event.canceled) {
                    synchronized (this.lock) {
                    }
                    executor.execute(new SwitchRunnable(this, 24, event));
                    return;
                }
                return;
            case 2:
                // Kind 2 fires only on success; other outcomes post nothing.
                if (event.isSuccessful()) {
                    synchronized (this.lock) {
                    }
                    executor.execute(new SwitchRunnable(this, 26, event));
                }
                break;
            // Kind 0 posts for every outcome, success, failure or cancellation alike.
            default:
                synchronized (this.lock) {
                }
                executor.execute(new SwitchRunnable(this, 23, event));
                break;
        }
    }

}
