/*
 * Executor that picks its dispatch target from a kind code: it hands commands to another Executor,
 * or posts them to an Android Handler held directly or through a wrapper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class DispatchingExecutor implements Executor {
    public final int dispatchKind;
    public final Object target;

    public DispatchingExecutor(int dispatchKind, Object target) {
        this.dispatchKind = dispatchKind;
        this.target = target;
    }

    /**
     * The no-argument form uses kind 2, posting to a Handler on the main looper.
     */
    public DispatchingExecutor() {
        this.dispatchKind = 2;
        Handler delegate = new Handler(Looper.getMainLooper());
        Looper.getMainLooper();
        this.target = delegate;
    }

    @Override
    public final void execute(Runnable command) {
        int dispatchKind = this.dispatchKind;
        Object target = this.target;
        // Kind 0 wraps the command in RunnableWrapper(0, …) and passes it to the target Executor.
        // Kind 1 posts to the handler held by the ActionModeCallbackWrapper target. Any other kind
        // posts straight to the target Handler. A target of the wrong type throws
        // ClassCastException.
        switch (dispatchKind) {
            case 0 -> ((Executor) target).execute(new RunnableWrapper(0, command));
            case 1 -> {
                ((Handler) ((ActionModeCallbackWrapper) target).handler).post(command);
            }
            default -> ((Handler) target).post(command);
        }
    }
}
