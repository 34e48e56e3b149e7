package unnamed;

/** Chooses the executor ML Kit tasks run on. */
public final class ExecutorHolder {
    public ValueProvider provider;
}
