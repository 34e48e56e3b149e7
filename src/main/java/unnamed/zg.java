package unnamed;

/** Shrunk name of kotlin's Continuation. */
public interface zg {
}
