package unnamed;

/** A ResourceEntry made from an entry's handler (a ContentInfoWrapper). */
public final class ResourceHolder extends ResourceEntry {
    public ResourceHolder(Object handler) {
        super((ContentInfoWrapper) handler);
    }
}
