package unnamed;

/** Library copy (an event metadata key). */
public enum y90 {
}
