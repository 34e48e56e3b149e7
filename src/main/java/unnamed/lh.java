package unnamed;

/** Shrunk name of kotlinx's CoroutineScope. */
public interface lh {
}
