package unnamed;

/** Stops one piece of work on the processor, for a reason (WorkManager copy). */
public final class DelayedTask implements Runnable {
    public final ResourceKey processor;
    public final BindingHolder token;
    public final boolean stopInForeground;
    public final int reason;

    public DelayedTask(ResourceKey processor, BindingHolder token, boolean stopInForeground, int reason) {
        this.processor = processor;
        this.token = token;
        this.stopInForeground = stopInForeground;
        this.reason = reason;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("DelayedTask: WorkManager's processor is not copied");
    }
}
