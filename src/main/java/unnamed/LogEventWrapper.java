package unnamed;

/** Logged event ready for encoding. */
public final class LogEventWrapper {
    public final BiometricManagerWrapper event;

    public LogEventWrapper(BiometricManagerWrapper event) {
        this.event = event;
    }
}
