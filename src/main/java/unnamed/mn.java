package unnamed;

/** Library copy (the event store's defaults). */
public final class mn {
}
