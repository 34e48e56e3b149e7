package unnamed;

import androidx.lifecycle.Lifecycle;

/**
 * The done flag makes repeated runs no-ops after the first successful one.
 */
public final class ObserverRemovalRunnable implements Runnable {
    public final androidx.lifecycle.a registry;
    public final Lifecycle.Event event;
    public boolean done;

    public ObserverRemovalRunnable(androidx.lifecycle.a registry, Lifecycle.Event event) {
        this.registry = registry;
        this.event = event;
    }

    @Override
    public final void run() {
        if (!this.done) {
            this.registry.d(this.event);
            // Set after the call, so if d throws, a later run tries again.
            this.done = true;
        }
    }
}
