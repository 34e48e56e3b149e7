package unnamed;

import java.util.concurrent.Executors;

/** Executor provider of the data transport. */
public final class SharedPools {
    public static final ValueProvider sharedPool = Executors::newSingleThreadExecutor;
}
