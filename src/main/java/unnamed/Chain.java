package unnamed;

/** A chain of steps. */
public interface Chain {
}
