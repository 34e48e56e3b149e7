package unnamed;

import kotlin.coroutines.CoroutineContext;

/** Base of a coroutine that completes into another continuation. */
public abstract class CoroutineBase {
    public CoroutineBase(CoroutineContext context, boolean active) {
    }

    /** Whether this coroutine only scopes its caller. */
    public abstract boolean isReady();

    /** Called with the final state when the coroutine completes. */
    public abstract void resume(Object state);

    /** Called with the final state when the coroutine body returns. */
    public abstract void resumeWithException(Object state);
}
