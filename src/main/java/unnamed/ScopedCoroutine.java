package unnamed;

import kotlin.coroutines.CoroutineContext;

/** A coroutine that restores a saved context when it completes. */
public interface ScopedCoroutine {
    void storeContext(CoroutineContext context, Object oldValue);
}
