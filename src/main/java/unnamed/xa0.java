package unnamed;

/** Library copy (the event store's critical section). */
public interface xa0 {
    Object e();
}
