package unnamed;

/**
 * A job that decides whether a failed child is retried.
 */
public abstract class ErrorHandler {
    public final Object parent;

    public ErrorHandler(Object parent) {
        this.parent = parent;
    }

    public abstract boolean shouldRetry(Throwable cause);
}
