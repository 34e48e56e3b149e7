package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The UI thread's coroutine dispatcher. */
public final class MainDispatcher {
    public static final CoroutineDispatcher INSTANCE = Dispatchers.getMain();
}
