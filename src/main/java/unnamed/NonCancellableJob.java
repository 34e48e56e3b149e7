/*
 * Coroutine Job element that stays active and ignores cancellation. It is one shared instance
 * registered under Job.Key, so adding it to a context replaces any Job there. cancel does nothing,
 * handlers and children are not stored, and each registration returns NonDisposableHandle, leaving
 * nothing to dispose.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.ChildHandle;
import kotlinx.coroutines.ChildJob;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.NonDisposableHandle;

public final class NonCancellableJob extends AbstractCoroutineContextElement implements JobHandle {
    public static final NonCancellableJob INSTANCE;

    static {
        INSTANCE = new NonCancellableJob(Job.Key);
    }

    public NonCancellableJob(final CoroutineContext.Key key) {
        super(key);
    }

    @Override
    public final boolean isActive() {
        // Reports active on every call, because nothing in this class ever moves it to another
        // state.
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
    public final DisposableHandle registerHandler(final boolean b, final boolean b2, final Function1 callback) {
        return NonDisposableHandle.INSTANCE;
    }

    @Override
    public final ChildHandle attachChild(final ChildJob child) {
        return NonDisposableHandle.INSTANCE;
    }

    @Override
    public final CancellationException getCancellationException() {
        // There is no cancellation to report, so asking for its cause throws instead of returning
        // one.
        throw new IllegalStateException("This job is always active");
    }

    @Override
    public final DisposableHandle registerCompletion(final Function1 listener) {
        return NonDisposableHandle.INSTANCE;
    }

    @Override
    public final boolean start() {
        // Returns false because there is nothing to start; the job is already active.
        return false;
    }

    @Override
    public final String toString() {
        return "NonCancellable";
    }
}
