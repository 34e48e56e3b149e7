package unnamed;

/** Details of a logged event. */
public final class LogEventDetails {
    public boolean active;
    public Boolean activeOverride;
}
