package unnamed;

/**
 * A one-argument function; T is its result type.
 */
public interface ValueFunction<T> {
    T apply(Object value);
}
