/*
 * Immutable value pairing a non-null payload with a priority, compared, hashed and printed by both
 * fields. The constructor rejects a null payload, so equals and hashCode call payload's methods
 * without a null check.
 */
package unnamed;

public final class Event {
    public final Object payload;
    public final Priority priority;

    public Event(Object payload, Priority priority) {
        if (payload == null) {
            ExceptionThrower.throwNullPointer("Null payload");
            // If the call above returns, throwing null raises a NullPointerException, so
            // construction still stops here.
            throw null;
        }
        this.payload = payload;
        this.priority = priority;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Event)) {
            return false;
        }
        Event other = (Event) obj;
        return payload.equals(other.payload) && priority.equals(other.priority);
    }

    @Override
    public final int hashCode() {
        return ((1000003 * 1000003 ^ payload.hashCode()) * 1000003) ^ priority.hashCode();
    }

    @Override
    public final String toString() {
        return "Event{code=null, payload=" + payload + ", priority=" + priority + "}";
    }
}
