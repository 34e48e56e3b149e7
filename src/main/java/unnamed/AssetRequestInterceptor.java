package unnamed;

/**
 * Told when a task is done.
 */
public interface AssetRequestInterceptor {
    void onDisposed(DisposeEvent event);
}
