package unnamed;

import java.util.concurrent.CancellationException;

public final class NonCancellableJob extends ContextElementBase implements JobHandle {
    public static final NonCancellableJob INSTANCE;

    static {
        INSTANCE = new NonCancellableJob(TaskCallback.KEY);
    }

    public NonCancellableJob(final ContextKey key) {
        super(key);
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final void cancel(final CancellationException ex) {
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final Disposer registerHandler(final boolean b, final boolean b2, final CompletionCallback callback) {
        return EmptyHandle.INSTANCE;
    }

    @Override
    public final ChildLink attachChild(final ChildJob child) {
        return EmptyHandle.INSTANCE;
    }

    @Override
    public final CancellationException getCancellationException() {
        throw new IllegalStateException("This job is always active");
    }

    @Override
    public final Disposer registerCompletion(final CompletionListener listener) {
        return EmptyHandle.INSTANCE;
    }

    @Override
    public final boolean start() {
        return false;
    }

    @Override
    public final String toString() {
        return "NonCancellable";
    }
}
