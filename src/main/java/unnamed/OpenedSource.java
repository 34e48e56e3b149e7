package unnamed;

/** What SourceBackend.open returned. */
public final class OpenedSource {
    public OpenedSource(Object handle) {
    }
}
