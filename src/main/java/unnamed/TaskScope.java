package unnamed;

import kotlinx.coroutines.CoroutineScope;

/** A coroutine scope that background work of the services is launched in. */
public interface TaskScope extends CoroutineScope {
}
