package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public abstract class DispatcherHolder {
    /**
     * One executor shared by every user of this holder.
     */
    public static final DispatchingExecutor SHARED = new DispatchingExecutor();

    /** Background work that waits on files or the network. */
    public static final CoroutineDispatcher background = Dispatchers.getIO();
}
