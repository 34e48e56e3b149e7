package unnamed;

public abstract class DispatcherHolder {
    /**
     * One executor shared by every user of this holder.
     */
    public static final DispatchingExecutor SHARED = new DispatchingExecutor();
}
