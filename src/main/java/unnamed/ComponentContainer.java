package unnamed;

/** ML Kit component container: gives the component of a type. */
public interface ComponentContainer {
    <T> T get(Class<T> type);
}
