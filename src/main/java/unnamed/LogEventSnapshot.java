package unnamed;

/** Frozen copy of a logged event's details. */
public final class LogEventSnapshot {
    public final boolean active;
    public final Boolean activeOverride;

    public LogEventSnapshot(LogEventDetails details) {
        this.active = details.active;
        this.activeOverride = details.activeOverride;
    }
}
