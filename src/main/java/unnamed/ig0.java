package unnamed;

/** Library copy (a provider). */
public interface ig0 {
    Object get();
}
