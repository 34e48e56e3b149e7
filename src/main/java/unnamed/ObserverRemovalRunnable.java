package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

/**
 * The done flag makes repeated runs no-ops after the first successful one.
 */
public final class ObserverRemovalRunnable implements Runnable {
    public final LifecycleRegistry registry;
    public final Lifecycle.Event event;
    public boolean done;

    public ObserverRemovalRunnable(LifecycleRegistry registry, Lifecycle.Event event) {
        this.registry = registry;
        this.event = event;
    }

    @Override
    public final void run() {
        if (!this.done) {
            this.registry.handleLifecycleEvent(this.event);
            // Set after the call, so if handleLifecycleEvent throws, a later run tries again.
            this.done = true;
        }
    }
}
