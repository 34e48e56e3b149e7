package unnamed;

/** Runnable in several roles, chosen by kind; kind 1 is a background load of ComponentInitializer. */
public final class TaskRunnable implements Runnable {
    public final Object owner;
    public final Object first;
    public final Object second;
    public final int kind;

    public TaskRunnable(Object owner, Object first, Object second, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("TaskRunnable kind " + kind + " is not available yet");
    }
}
