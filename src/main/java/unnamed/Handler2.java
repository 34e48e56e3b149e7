package unnamed;

/**
 * A one-argument function; T is its result type.
 */
public interface Handler2<T> {
    T apply(Object value);
}
