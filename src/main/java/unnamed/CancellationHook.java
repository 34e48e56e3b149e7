package unnamed;

/** A handler installed on a cancellable continuation. */
public interface CancellationHook {
}
