package unnamed;

/** Library copy (the event store's database function). */
public interface v70 {
    Object apply(Object value);
}
