package unnamed;

/** One session over an opened source. */
public final class SourceSession {
    public SourceSession(OpenedSource source) {
    }
}
