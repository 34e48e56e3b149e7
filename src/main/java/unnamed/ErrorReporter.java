package unnamed;

/** Refuses with a message meant for the user. */
public final class ErrorReporter {
    public static void report(String message) {
        throw new BackupException(message, 0);
    }
}
