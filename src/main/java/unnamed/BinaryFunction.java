package unnamed;

/** A two-argument function, in the role of kotlin's Function2. */
public interface BinaryFunction {
    Object f(Object p1, Object p2);
}
