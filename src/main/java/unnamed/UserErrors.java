package unnamed;

/** Refusals whose message is meant for the user. */
public final class UserErrors {
    public static void raise(String message) {
        throw new BackupException(message, 0);
    }
}
