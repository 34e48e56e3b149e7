package unnamed;

/** Library copy (the event store's database function). */
public interface DatabaseFunction {
    Object apply(Object value);
}
