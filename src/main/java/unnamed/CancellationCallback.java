package unnamed;

/** Runs when a resumed value is dropped because the continuation was cancelled. */
public interface CancellationCallback {
}
