package unnamed;

/**
 * Runs the wrapped command; kind says where the wrapper is used.
 */
public final class RunnableWrapper implements Runnable {
    public final int kind;
    public final Runnable command;

    public RunnableWrapper(int kind, Runnable command) {
        this.kind = kind;
        this.command = command;
    }

    @Override
    public void run() {
        this.command.run();
    }
}
