package unnamed;

/** Told when a background load ends. */
public interface LoadCallback {
}
