/*
 * Exposes a coroutine job's lifecycle: reading its active or cancelled state, starting it,
 * cancelling it with a cause, attaching child jobs and registering handlers for cancellation or
 * completion.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.ChildHandle;
import kotlinx.coroutines.ChildJob;
import kotlinx.coroutines.DisposableHandle;

/** The job side of a coroutine: state, cancellation, completion handlers and children. */
public interface JobHandle {
    boolean isActive();

    void cancel(CancellationException cause);

    boolean isCancelled();

    DisposableHandle registerHandler(boolean onCancelling, boolean invokeImmediately, Function1 handler);

    ChildHandle attachChild(ChildJob child);

    CancellationException getCancellationException();

    DisposableHandle registerCompletion(Function1 handler);

    boolean start();
}
