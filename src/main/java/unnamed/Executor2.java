package unnamed;

import java.util.concurrent.Executor;

/** The serial background executor of a task executor (WorkManager copy). */
public interface Executor2 extends Executor {
}
