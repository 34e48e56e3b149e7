package unnamed;

/** Library copy (an event). */
public final class EventInternal {
    public EventInternalBuilder toBuilder() {
        throw new UnsupportedOperationException("EventInternal.toBuilder");
    }
}
