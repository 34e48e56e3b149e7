package unnamed;

/** Shrunk name of kotlin's Function2. */
public interface ts {
    Object f(Object p1, Object p2);
}
