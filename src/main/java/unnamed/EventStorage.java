package unnamed;

/** Library copy: the event store and its guard as the upload scheduler sees them. */
public interface EventStorage {
}
