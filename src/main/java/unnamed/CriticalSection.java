package unnamed;

/** Library copy (the event store's critical section). */
public interface CriticalSection {
    Object execute();
}
