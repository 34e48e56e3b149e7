package unnamed;

/** Library copy (an event metadata entry). */
public final class EventMetadata {
    public String name;
    public String value;
}
