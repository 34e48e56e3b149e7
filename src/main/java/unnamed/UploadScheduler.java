/*
 * Holds the five collaborators it is built with in final fields, in constructor order; store and
 * guard share the EventStorage type, so passing those two in swapped order still compiles.
 */
package unnamed;

import java.util.concurrent.Executor;

/** Library copy (transport upload scheduler); only its construction is used. */
public final class UploadScheduler {
    public final Executor executor;
    public final BackendLookup backends;
    public final WorkSchedulerSource workScheduler;
    public final EventStorage store;
    public final EventStorage guard;

    public UploadScheduler(Executor executor, BackendLookup backends, WorkSchedulerSource workScheduler, EventStorage store, EventStorage guard) {
        this.executor = executor;
        this.backends = backends;
        this.workScheduler = workScheduler;
        this.store = store;
        this.guard = guard;
    }
}
