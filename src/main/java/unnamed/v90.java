package unnamed;

/** ML Kit component container: gives the component of a type. */
public interface v90 {
    <T> T a(Class<T> type);
}
