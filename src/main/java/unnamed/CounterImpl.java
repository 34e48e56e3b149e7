package unnamed;

/** Library copy; only passed to MultiTypeHolder kind 10. */
public final class CounterImpl {
}
