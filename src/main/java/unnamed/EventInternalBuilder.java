/*
 * Event builder whose methods all throw UnsupportedOperationException naming themselves, so any
 * addMetadata or build call fails.
 */
package unnamed;

/** Library copy (an event builder). */
public final class EventInternalBuilder {
    public EventInternalBuilder addMetadata(String name, String value) {
        throw new UnsupportedOperationException("EventInternalBuilder.addMetadata");
    }

    public EventInternal build() {
        throw new UnsupportedOperationException("EventInternalBuilder.build");
    }
}
