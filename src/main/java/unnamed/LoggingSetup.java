package unnamed;

/** Setup before an event is encoded; nothing needs it in this build. */
public final class LoggingSetup {
    public static void prepare() {
    }
}
